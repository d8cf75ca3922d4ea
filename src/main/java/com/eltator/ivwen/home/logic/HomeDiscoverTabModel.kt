package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AppHelper
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bcy
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.umeng.apm.monitor.bal
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.bni
import com.umeng.apm.monitor.boo
import com.umeng.apm.monitor.HomeService
import com.alibaba.fastjson.JSONArray

/**
 * The discover tab (the home feed's tab of the main screen): its channel pager's state (the
 * titles, the channel asked for, the selected title), the header theme and the channel the user
 * is reading ([setTagName], [setPath]). Each channel page has a model of its own, nested here,
 * that reaches the tab through its discoverTab.
 */
open class HomeDiscoverTabModel(
    @JvmField var executors: axa,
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
    fun isLiveEnabled(): Boolean = bcy.b("config_live_enable", true)

    /** The sign button's config as the server sent it (config_sign), or an empty one. */
    fun getSignConfig(): JSONObject {
        val text = bcy.b("config_sign", null)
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
        bal.a().a(listener)
    }

    fun removeListener(listener: NotifyPropertyChanged.OnPropertyChangedListener) {
        bal.a().b(listener)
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

        /** The follow feed's cards. */
        class AdapterModel(val parent: HomeFollowingModel) : BaseFeedAdapterModel() {

            private var next = ""
            private var requesting = false

            override fun getItemViewType(position: Int): Int = 0

            override fun doPullRefresh() {
                request(true)
            }

            override fun doLoadMore() {
                request(false)
            }

            /** The page model the list belongs to. */
            fun tabModel(): HomeFollowingModel = parent

            private fun request(first: Boolean) {
                if (requesting) return
                requesting = true
                if (first) next = ""
                val body = JSONObject()
                body["channel"] = "follow"
                body["next"] = next
                body["page_limit"] = 10
                parent.discoverTab.homeService.feeds(body)
                    .subscribeOn(boo.a(parent.discoverTab.executors.d()))
                    .observeOn(bni.a())
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onSuccess(t: JSONObject) {
                            requesting = false
                            val data = t.getJSONObject("data") ?: JSONObject()
                            val list = data.getJSONArray("list") ?: JSONArray()
                            next = data.getString("next") ?: ""
                            if (first) items.clear()
                            items.addAll(list)
                            this@AdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:loadmore")
                            if (!data.getBooleanValue("has_more")) {
                                this@AdapterModel.a("MPDataList:event:noMore")
                            }
                            parent.a(if (first) "MPDataList:event:doPullRefresh" else "MPDataList:event:doLoadMore")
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
                            this@AdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:loadmore")
                            parent.a(if (first) "MPDataList:event:doPullRefresh" else "MPDataList:event:doLoadMore")
                        }
                    })
            }
        }
    }

    /** The short content ("说说") channel's page. */
    class HomeShortContentModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The video channel's page. */
    class HomeVideoModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The live ("讲堂") channel's page. */
    class HomeLivingModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The recommend channel's page. */
    class HomeBestModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel() {

        fun setTagName(name: String) {
            discoverTab.setTagName(name)
        }

        /** Asks the tab's pages for fresh content. */
        fun refresh() {
            discoverTab.reload()
        }
    }
}
