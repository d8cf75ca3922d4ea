package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AppHelper
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
import java.util.concurrent.Executor
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.GlobalKvStore
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeService
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.ayg
import androidx.lifecycle.MutableLiveData

/**
 * The discover tab (the home feed's tab of the main screen): its channel pager's state (the
 * titles, the channel asked for, the selected title), the header theme and the channel the user
 * is reading ([setTagName], [setPath]). Each channel page has a model of its own, nested here,
 * that reaches the tab through its discoverTab.
 */
open class HomeDiscoverTabModel(
    @JvmField var executors: ModelExecutors,
    @JvmField var homeService: axz,
    @JvmField var giftService: ays,
    @JvmField var accountService: MPAccountService,
    @JvmField var cache: MPCache,
    @JvmField var appHelper: AppHelper
) : RxViewModel() {

    private var channelIndex = -1
    private var currentTitle = ""
    private var titles: List<String> = emptyList()
    private var liveIndex = ""
    private var themeEnabled = false
    private var themeAlpha = 0f
    private var guideShown = false
    private var tagName = ""
    private var path = ""
    private var latestCourseVer = ""

    /** The channel asked for by a link (dis_column_router), or -1 for the default one. */
    fun getChannelIndex(): Int = channelIndex

    fun setChannelIndex(index: Int) {
        channelIndex = index
    }

    fun getCurrentTitle(): String = currentTitle

    fun setCurrentTitle(title: String) {
        currentTitle = title
        a("HomeDiscoverTabModel:currentTitle", title)
    }

    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    fun getTitles(): List<String> = titles

    /** The live room index a "/channel/live" link asked for ("" for none). */
    fun setLiveIndex(index: String) {
        liveIndex = index
    }

    fun getLiveIndex(): String = liveIndex

    /** Forgets the channel choice of a link, so the pager is built again on the default channel. */
    fun reloadChannels() {
        channelIndex = -1
        liveIndex = ""
        a("HomeDiscoverTabModel:channels:reload")
    }

    /** The user moved to channel [index] ([title]); [source] is "slide" for a swipe, "auto" for the app's choice. */
    fun switchTab(source: String, title: String, index: Int) {
        val params = JSONObject()
        params["source"] = source
        params["title"] = title
        params["index"] = index
        a("HomeDiscoverTabModel:switchTab", params)
    }

    /** The header has a theme (a background image or colour from the home theme config). */
    fun isThemeActive(): Boolean = themeEnabled

    fun setThemeEnabled(enabled: Boolean) {
        themeEnabled = enabled
    }

    /** How far the theme's mask covers the header (0 expanded .. 1 collapsed). */
    fun getThemeAlpha(): Float = themeAlpha

    fun setThemeAlpha(alpha: Float) {
        themeAlpha = alpha
    }

    /** The pager's swipe between channels is never locked by this tab. */
    fun isScrollLocked(): Boolean = false

    /** Whether the lecture channel's guide is on screen. */
    fun isGuideNeeded(): Boolean = guideShown

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    /** Live rooms show in the follow channel when the app's live switch is on. */
    fun isLiveEnabled(): Boolean = GlobalKvStore.b("config_live_enable", true)

    /** The sign button's config as the server sent it (config_sign), or an empty one. */
    fun getSignConfig(): JSONObject {
        val text = GlobalKvStore.b("config_sign", null)
        return try {
            if (text.isNullOrEmpty()) JSONObject() else JSONObject.parseObject(text)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** The version of the lecture channel's latest content the server announced. */
    fun getLatestCourseVer(): String = latestCourseVer

    fun setLatestCourseVer(version: String) {
        latestCourseVer = version
    }

    /** The channel the user is reading (for the feeds' reports). */
    fun setTagName(name: String) {
        tagName = name
    }

    fun tabKey(): String = tagName

    /** The route a link asked to open in this tab ("" once handled). */
    fun currentPath(): String = path

    fun setPath(path: String) {
        this.path = path
    }

    /**
     * The channel pages hear the app-wide events of the main screen (a tap on the bottom tab,
     * "home:bottom:tab:onclick"; a sign-in, "home:sign") through the listeners added here.
     */
    fun addListener(listener: NotifyPropertyChanged.OnPropertyChangedListener) {
        AppPropertyChangeHub.a().a(listener)
    }

    fun removeListener(listener: NotifyPropertyChanged.OnPropertyChangedListener) {
        AppPropertyChangeHub.a().b(listener)
    }

    /** Tells the channel pages to load again. */
    fun reload() {
        a("HomeDiscoverTabModel:reload")
    }

    /**
     * The follow channel's page: the works of the people the user follows, paged from the feed
     * list (channel "follow", cursor "next") into [adapterModel], and the praise, follow,
     * favourite, share and dislike actions of its cards (BaseFeedModel).
     */
    class HomeFollowingModel(@JvmField val discoverTab: HomeDiscoverTabModel) : BaseFeedModel() {

        override val homeService: HomeService by lazy { HomeServiceProvider.getHomeService() }

        override val adapterModel = AdapterModel(this)

        /** The live rooms of the followed people, shown in a row above the feed. */
        val liveAdapterModel = LiveAdapterModel()

        /** Whether the page is on screen. */
        var visible = false
            private set

        fun setVisible(visible: Boolean) {
            this.visible = visible
        }

        fun setTagName(name: String) {
            discoverTab.setTagName(name)
        }

        /** Loads the first page again. */
        override fun load() {
            adapterModel.doPullRefresh()
        }

        /** Tells the page's views that [event] happened, with [sender] (or this model). */
        fun dispatch(event: String, sender: Any? = null) {
            a(event, sender)
        }

        /** The row of live rooms (one user each); a changed entry is drawn again by its index. */
        class LiveAdapterModel : MPListAdapterModel<JSONArray, JSONObject>() {

            override val items = JSONArray()

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int): Int = 0

            fun refreshItem(index: Int) {
                a("live:adapter:refreshItem", index)
            }
        }

        /** The follow feed's cards: the "follow" channel of the feed list. */
        class AdapterModel(private val tab: HomeFollowingModel) : ChannelAdapterModel(tab, tab.discoverTab, "follow") {

            override fun getItemViewType(position: Int): Int = 0

            /** The page model the list belongs to. */
            fun tabModel(): HomeFollowingModel = tab
        }
    }

    /**
     * A channel's feed paged from the feed list (the channel's name, cursor "next") into [items],
     * the follow channel's among them; the list's events go to the list and to [parent].
     */
    open class ChannelAdapterModel(val parent: RxViewModel, private val homeService: axz, private val executor: Executor, val channel: String) : BaseFeedAdapterModel() {

        constructor(parent: RxViewModel, discoverTab: HomeDiscoverTabModel, channel: String) :
            this(parent, discoverTab.homeService, discoverTab.executors.d(), channel)

        /** Whether a page may be asked for now. */
        protected open fun canRequest() = true

        /** Adds what the channel's request needs beyond channel, cursor and page size. */
        protected open fun fillBody(body: JSONObject) {}

        /** Puts a loaded page into [items]. */
        protected open fun addPage(first: Boolean, list: JSONArray) {
            if (first) items.clear()
            items.addAll(list)
        }

        private var next = ""
        private var requesting = false

        override fun doPullRefresh() {
            request(true)
        }

        override fun doLoadMore() {
            request(false)
        }

        /** Loads the first page again. */
        fun refresh() = doPullRefresh()

        fun update(item: JSONObject) = resetItem(item)

        private fun request(first: Boolean) {
            if (requesting || !canRequest()) return
            requesting = true
            if (first) next = ""
            val body = JSONObject()
            body["channel"] = channel
            body["next"] = next
            body["page_limit"] = 10
            fillBody(body)
            homeService.feeds(body)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                    override fun onSuccess(t: JSONObject) {
                        val data = t.getJSONObject("data") ?: JSONObject()
                        next = data.getString("next") ?: ""
                        addPage(first, data.getJSONArray("list") ?: JSONArray())
                        finish()
                        if (!data.getBooleanValue("has_more")) {
                            this@ChannelAdapterModel.a("MPDataList:event:noMore")
                        }
                    }

                    override fun onFailure(code: Int) {
                        super.onFailure(code)
                        finish()
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        finish()
                    }

                    private fun finish() {
                        requesting = false
                        this@ChannelAdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:loadmore")
                        parent.a(if (first) "MPDataList:event:doPullRefresh" else "MPDataList:event:doLoadMore")
                    }
                })
        }
    }

    /** The short content ("说说") channel's page: the "short" feed ([contentList]) and its cards' actions. */
    class HomeShortContentModel(@JvmField val discoverTab: HomeDiscoverTabModel) : BaseFeedModel() {

        override val homeService: HomeService by lazy { HomeServiceProvider.getHomeService() }

        val contentList = ChannelAdapterModel(this, discoverTab, "short")

        override val adapterModel: BaseFeedAdapterModel get() = contentList

        fun setTagName(name: String) {
            discoverTab.setTagName(name)
        }

        fun refresh() = contentList.refresh()

        override fun load() = refresh()

        /** Tells the server that a card does not belong where it is shown (works/feedback). */
        fun feedback(params: JSONObject) {
            discoverTab.homeService.aK(params)
                .subscribeOn(Schedulers.from(discoverTab.executors.d()))
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(RxViewModel.ActionHandler(this))
        }

        /** Tells the page's views that [event] happened, with [sender] (or this model). */
        fun dispatch(event: String, sender: Any? = null) {
            a(event, sender)
        }
    }

    /**
     * The video channel's page: the "video" feed ([getListModel]) and its cards' actions; it hears
     * the main screen's events on the app-wide bus ([getPropertyNotifier]).
     */
    class HomeVideoModel(@JvmField val discoverTab: HomeDiscoverTabModel) : BaseFeedModel() {

        override val homeService: HomeService by lazy { HomeServiceProvider.getHomeService() }

        private val listModel = ChannelAdapterModel(this, discoverTab, "video")

        override val adapterModel: ChannelAdapterModel get() = listModel

        fun getListModel(): ChannelAdapterModel = listModel

        fun getPropertyNotifier(): NotifyPropertyChanged = AppPropertyChangeHub.a()

        fun refresh() = listModel.refresh()

        override fun load() = refresh()
    }

    /**
     * The live ("讲堂") channel's page: the live rooms ([dataList], from the live list), the count
     * of unseen lecture content ([unread]), and when the page was last on screen.
     */
    class HomeLivingModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel() {

        private val dataList = LiveAdapterModel(this)
        private val bestCourses = BestCourseAdapterModel(this)
        private val mineCourses = MineCourseAdapterModel(this)
        private val unread = UnreadModel(this)
        private val navigation = JSONArray()
        private val previews = JSONArray()
        private val checkIn = MutableLiveData<String>()
        private var pauseTime = 0L
        private var courseContent = ""

        private val api: HomeService by lazy { MPApplication.getInstance().appComponent().api().a(HomeService::class.java) }
        private val livingApi: HomeLivingApi by lazy { MPApplication.getInstance().appComponent().api().a(HomeLivingApi::class.java) }

        /** Whether the page is on screen. */
        var visible = false
            private set

        /** True until the page has been shown once. */
        var isFirst = true

        /** The live rooms on air: the live page (page 1) of the lecture page. */
        fun dataList(): LiveAdapterModel = dataList

        /** The pages' lists: the best courses (0), the live rooms (1), the user's own courses (2). */
        fun tab0(): BestCourseAdapterModel = bestCourses

        fun tab1(): LiveAdapterModel = dataList

        fun tab2(): MineCourseAdapterModel = mineCourses

        fun bestCourses(): BestCourseAdapterModel = bestCourses

        /** The course page's entries (icon, title, uri, need_login) above the live course previews. */
        fun navigation(): JSONArray = navigation

        /** The live courses to come ("course/live/list"), shown above the best courses. */
        fun previewItems(): JSONArray = previews

        /** How many live courses the user signed up for here, as text (set by [checkIn]). */
        fun checkIn(): MutableLiveData<String> = checkIn

        fun unread(): UnreadModel = unread

        fun setTagName(name: String) {
            discoverTab.setTagName(name)
        }

        fun setVisible(visible: Boolean) {
            this.visible = visible
            if (visible) isFirst = false
        }

        fun setPauseTime(time: Long) {
            pauseTime = time
        }

        /** When the page last left the screen (0 before that). */
        fun lastActiveTime(): Long = pauseTime

        /** The lecture content version the server announced; a new one marks the channel unread. */
        fun setCourseContent(version: String) {
            courseContent = version
            if (version.isNotEmpty() && version != discoverTab.getLatestCourseVer()) {
                discoverTab.setLatestCourseVer(version)
                unread.refresh()
            }
        }

        fun refreshLive() = dataList.refresh()

        /** The live tab was tapped again while shown: back to the top and load again. */
        fun onTabClick() {
            a("HomeLivingModel:scrollTop")
            dataList.refresh()
        }

        fun dispatch(event: String, sender: Any? = null) {
            a(event, sender)
        }

        /** Loads the page's head again: its entries ([navigation]) and the live course previews. */
        fun load(navigation: Boolean, previews: Boolean) {
            if (navigation) {
                livingApi.navigation(JSONObject()).subscribeOn(Schedulers.from(discoverTab.executors.d())).observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(object : RxViewModel.ActionHandler(this) {
                        override fun onSuccess(t: JSONObject) {
                            this@HomeLivingModel.navigation.clear()
                            this@HomeLivingModel.navigation.addAll(t.getJSONArray("data") ?: JSONArray())
                            a("course:index:navigation")
                        }
                    })
            }
            if (previews) {
                val body = JSONObject()
                body["last_list_id"] = ""
                body["page_size"] = 20
                api.getCourseLiveList(body).subscribeOn(Schedulers.from(discoverTab.executors.d())).observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(object : RxViewModel.ActionHandler(this) {
                        override fun onSuccess(t: JSONObject) {
                            this@HomeLivingModel.previews.clear()
                            this@HomeLivingModel.previews.addAll(t.getJSONArray("data") ?: JSONArray())
                            a("course:index:navigation")
                        }
                    })
            }
        }

        /** Signs the user up for a live course preview, or takes the sign-up back; [action] runs once the server took it. */
        fun checkIn(preview: JSONObject, action: () -> Unit) {
            val body = JSONObject()
            body["preview_id"] = preview.getLongValue("id")
            val signUp = !preview.getBooleanValue("has_checkin")
            if (signUp) body["teacher_user_id"] = preview.getJSONObject("teacher")?.getLongValue("id") ?: 0L
            (if (signUp) api.setCourseLivingCheckin(body) else api.setCourseLivingCheckout(body))
                .subscribeOn(Schedulers.from(discoverTab.executors.d())).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(object : RxViewModel.ActionHandler(this) {
                    override fun onSuccess(t: JSONObject) {
                        preview["has_checkin"] = signUp
                        checkIn.value = previews.count { it is JSONObject && it.getBooleanValue("has_checkin") }.toString()
                        action()
                    }
                })
        }

        /** The best course or preview that holds [viewData] (itself when it is one of them). */
        fun findCard(viewData: JSONObject): JSONObject? =
            (bestCourses.items + previews).firstOrNull { it is JSONObject && it.getLongValue("id") == viewData.getLongValue("id") } as? JSONObject

        /** Takes a card off the page: from the best courses and from the previews. */
        fun removeCard(viewData: JSONObject, card: JSONObject?) {
            bestCourses.removeItem(card ?: viewData)
            if (previews.remove(card ?: viewData)) a("course:index:navigation")
        }

        /** The best courses, a page at a time: a name row (view_type 1) heads them, a "more" row (view_type 2) ends them while more follow. */
        class BestCourseAdapterModel(val parent: HomeLivingModel) : BaseFeedAdapterModel() {
            private var page = 1
            private var requesting = false

            fun items(): JSONArray = items

            fun list(): JSONArray = items

            override fun getItemViewType(position: Int): Int = items.getJSONObject(position).getIntValue("view_type")

            fun post(event: String) = a(event)

            fun reload() = doPullRefresh()

            override fun doPullRefresh() {
                request(true)
            }

            /** The "more" row [more] asks for the next page in its place. */
            fun showMore(more: JSONObject) {
                if (items.contains(more)) request(false)
            }

            private fun request(first: Boolean) {
                if (requesting) return
                requesting = true
                val body = JSONObject()
                body["page"] = if (first) 1 else page + 1
                body["page_size"] = 10
                parent.livingApi.bestCourses(body).subscribeOn(Schedulers.from(parent.discoverTab.executors.d())).observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onSuccess(t: JSONObject) {
                            val data = t.getJSONObject("data") ?: JSONObject()
                            page = body.getIntValue("page")
                            items.removeAll { it is JSONObject && it.getIntValue("view_type") == 2 }
                            if (first) {
                                items.clear()
                                if (data.getJSONArray("list")?.isNotEmpty() == true) items.add(JSONObject().fluentPut("view_type", 1).fluentPut("name", data.getString("name")))
                            }
                            items.addAll(data.getJSONArray("list") ?: JSONArray())
                            if (data.getBooleanValue("has_more")) items.add(JSONObject().fluentPut("view_type", 2))
                            finish()
                        }

                        override fun onFailure(code: Int) {
                            super.onFailure(code)
                            finish()
                        }

                        override fun onException(e: Throwable) {
                            super.onException(e)
                            finish()
                        }

                        private fun finish() {
                            requesting = false
                            this@BestCourseAdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:refresh")
                            if (first) parent.a("BestCourseAdapterModel:event:doPullRefresh")
                        }
                    })
            }
        }

        /** The courses the signed-in user began ("course/mine"). */
        class MineCourseAdapterModel(val parent: HomeLivingModel) : BaseFeedAdapterModel() {
            fun items(): JSONArray = items

            fun post(event: String) = a(event)

            fun reload() = doPullRefresh()

            override fun doPullRefresh() {
                val body = JSONObject()
                body["page"] = 1
                body["page_size"] = 20
                parent.api.aj(body).subscribeOn(Schedulers.from(parent.discoverTab.executors.d())).observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onSuccess(t: JSONObject) {
                            items.clear()
                            items.addAll(t.getJSONArray("data") ?: JSONArray())
                            a("MPDataList:event:pullrefresh")
                        }
                    })
            }
        }

        /** The live rooms, paged from the live list. */
        class LiveAdapterModel(val parent: HomeLivingModel) : BaseFeedAdapterModel() {
            private var listId = ""
            private var requesting = false

            fun items(): JSONArray = items

            fun post(event: String) = a(event)

            fun refresh() = doPullRefresh()

            override fun doPullRefresh() {
                request(true)
            }

            override fun doLoadMore() {
                request(false)
            }

            private fun request(first: Boolean) {
                if (requesting) return
                requesting = true
                if (first) {
                    listId = ""
                    a("LiveAdapterModel:event:doPullRefresh")
                }
                val body = JSONObject()
                body["list_id"] = listId
                MPApplication.getInstance().appComponent().api().a(ayg::class.java).liveList(body)
                    .subscribeOn(Schedulers.from(parent.discoverTab.executors.d()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onSuccess(t: JSONObject) {
                            val data = t.get("data")
                            val list = (data as? JSONArray) ?: (data as? JSONObject)?.let { it.getJSONArray("list") ?: it.getJSONArray("data") } ?: JSONArray()
                            listId = (data as? JSONObject)?.getString("list_id") ?: listId
                            if (first) items.clear()
                            items.addAll(list)
                            finish()
                            if (list.isEmpty()) this@LiveAdapterModel.a("MPDataList:event:noMore")
                        }

                        override fun onFailure(code: Int) {
                            super.onFailure(code)
                            finish()
                        }

                        override fun onException(e: Throwable) {
                            super.onException(e)
                            finish()
                        }

                        private fun finish() {
                            requesting = false
                            this@LiveAdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:loadmore")
                        }
                    })
            }
        }

        /** Whether the lecture channel has content the user has not seen (the tab's red dot). */
        class UnreadModel(val parent: HomeLivingModel) {
            var hasUnread = false
                private set

            fun refresh() {
                hasUnread = parent.discoverTab.getLatestCourseVer().isNotEmpty()
                parent.a("course:index:setTabDot", hasUnread)
            }
        }
    }

    /** The recommend channel's page, and the praise and follow actions of one card (BaseFeedModel). */
    class HomeBestModel(@JvmField val discoverTab: HomeDiscoverTabModel) : BaseFeedModel() {

        override val homeService: HomeService by lazy { HomeServiceProvider.getHomeService() }

        /** Holds no rows: when an action redraws, the card's row ([feedItem]) loads again. */
        override val adapterModel: BaseFeedAdapterModel = object : BaseFeedAdapterModel() {}.also {
            it.addOnPropertyChangedListener(Observable.OnPropertyChangedListener { _, _ -> feedItem?.load() })
        }

        fun setTagName(name: String) {
            discoverTab.setTagName(name)
        }

        /** Asks the tab's pages for fresh content. */
        fun refresh() {
            discoverTab.reload()
        }

        /** The feed row whose card this model's controller (HomeBestController) shows. */
        var feedItem: FeedItemModel? = null

        fun bindFeedItem(item: FeedItemModel) {
            feedItem = item
        }
    }
}
