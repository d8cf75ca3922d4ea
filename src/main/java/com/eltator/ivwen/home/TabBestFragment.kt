/*
 * Keeps one home-feed tab's list of JSON work items in step with events raised elsewhere in the
 * app, and drives its refreshing and video playback across the fragment lifecycle. onCreate builds
 * a HomeBestViewModel, onCreateView wraps a HomeBestView in it, and the fragment's arguments set
 * the feed's class tag, tag name and source keys. EventBus handlers run on the main thread. Each
 * finds the single feed item whose nested "article", "small_video" or "short_content" object has
 * the event's mask_id, edits that object in place and, in most handlers, calls feed.notifyChanged.
 * Named property changes from a shared listener trigger refreshes, and a stored SyncVideoInfoEvent
 * is applied to the list shortly after a later resume.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseFragmentTwo
import com.eltator.ivwen.home.logic.HomeBestViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.service.HomeServiceLocator
import com.eltator.ivwen.home.ui.CurrentVideoHolder
import com.eltator.ivwen.home.ui.HomeBestView
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.MeipianLoginMessage
import com.umeng.apm.monitor.MeipianLogoutMessage
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.PraiseMessage
import com.umeng.apm.monitor.Shalltear
import com.umeng.apm.monitor.ShareMessage
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every event handler below makes the same three-way choice of nested object from a works-type
 * code: 1 selects "article", 6 or 10 selects "small_video", and any other value selects
 * "short_content". An item whose cast or lookup throws counts as a non-match. Nothing is changed
 * unless exactly one item matches.
 */
@TypeMarker
class TabBestFragment : BaseFragmentTwo() {

    /**
     * Only setUserVisibleHint checks isInitialized before using model; the first-load branch of
     * onFragmentResume calls model.refresh directly, so model must be assigned before that branch
     * can run.
     */
    lateinit var model: HomeDiscoverTabModel.HomeBestModel
    /**
     * Created in onCreate; the view, the listener and every event handler reach the feed items
     * through bestViewModel.feed, so they all rely on onCreate having run first.
     */
    lateinit var bestViewModel: HomeBestViewModel
    /**
     * Built in onCreateView from the host activity and handed to bestViewModel.createView, which
     * returns the fragment's root view.
     */
    private lateinit var homebestView: HomeBestView

    /**
     * Holds the latest video state received by refreshList. dealGSYVideoPlayLogic consumes it and
     * resets it to null, so each stored event is applied at most once, and a newer event replaces
     * one that has not been applied yet.
     */
    private var syncVideoInfoEvent: SyncVideoInfoEvent? = null
    /**
     * Compared with the event's sourcePath; an event from any other source is dropped without
     * touching the list.
     */
    private var sourcePath: String = "feed"

    /**
     * These start as 9001 and the default tag name, the same defaults onCreateView uses when "id"
     * or "tag_name" is missing from the arguments; the argument values go to the feed, not to
     * these fields.
     */
    private var classTag = 9001
    private var classTagName: String = "全部"

    companion object {
        /**
         * Argument keys: "id" is parsed as an Int into the feed's class tag and "tag_name" becomes
         * the feed's tag name.
         */
        private val ARG_PARAM1 = "id"
        private val ARG_PARAM2 = "tag_name"

        /**
         * Lives in the companion, so all instances share it. setLoginNoReload sets it,
         * commentAdded, onBottomStateChanged and onLogout reset it to false, and onLogin skips its
         * list refresh while it is true.
         */
        private var isLoginNoReload :Boolean = false

        fun setLoginNoReload(noLoad:Boolean){
            isLoginNoReload = noLoad
        }
    }

    /**
     * The two refresh cases act only on a tab whose view is created and visible to the user, while
     * the bottom-click cases reload the feed whatever its visibility; unknown names are ignored.
     */
    private val listener = object : NotifyPropertyChanged.OnPropertyChangedListener {
        private val tag = "shalltear"

        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            when (propertyName) {
                "feeds:pullrefresh:now" -> {
                    if (isViewCreated && isVisibleToUser)
                        // Pull-to-refresh and a main-tab click both call refreshCurrent with the
                        // fragment's classTagName and differ only in the second argument, which
                        // HomeServiceLocator supplies.
                        homebestView.refreshCurrent(classTagName, HomeServiceLocator.pullRefresh())
                }
                "feeds:maintab:click1" -> {
                    if (isViewCreated && isVisibleToUser)
                        homebestView.refreshCurrent(classTagName, HomeServiceLocator.mainTabClick())
                }
                "app:bottomclick:circle",
                "app:bottomclick:topic",
                "app:bottomclick:msg",
                "app:bottomclick:mine" -> {
                    // The four other bottom tabs pass true and "dis" passes false, the same flags
                    // used by onFragmentPause and by the fallback branch of onFragmentResume.
                    homebestView.uiFeed?.reloadData(true)
                }
                "app:bottomclick:dis" -> {
                    homebestView.uiFeed?.reloadData(false)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Uses the same channel refresh that onFragmentResume runs for a first load or an empty list.
     */
    override fun loadData() {
        homebestView.uiFeed?.refreshChannel()
    }

    /**
     * onCreate passes listener to this object's a and onDestroy passes it to b, so the two calls
     * bracket the fragment's life and should be moved together.
     */
    private val shalltear = Shalltear.a.a()

    /**
     * Applies a pending SyncVideoInfoEvent to the matching list item. For example, an event with
     * sourcePath "feed", maskId "x" and worksType 6 matches an item of type 6 whose small_video
     * mask_id is "x" and whose works_type is 6; that item gains playerPos and playerState and is
     * passed to feed.a under "feed:notify:item".
     */
    private fun dealGSYVideoPlayLogic() {
        syncVideoInfoEvent?.let {
            if (sourcePath == it.sourcePath) {
                bestViewModel.feed.items.filter { item ->
                    item as JSONObject
                    // Only items whose type, read through SafeJsonGetters.c, is 6 or 10 are
                    // candidates; their small_video object must be non-empty, and both mask_id and
                    // works_type must equal the event's values.
                    if (listOf(6, 10).contains(SafeJsonGetters.c(item, "type", true))) {
                        item.getJSONObject("small_video").isEmpty()
                            .not() && item.getJSONObject("small_video").getString("mask_id") == it.maskId && item.getIntValue(
                            "works_type"
                        ) == it.worksType
                    } else {
                        false
                    }
                }.let { matched ->
                    if (matched.size == 1) {
                        val itemObj =
                            (matched[0] as JSONObject)
                        itemObj["playerPos"] = it.currentPosition
                        itemObj["playerState"] = it.isPlaying
                        bestViewModel.feed.a(
                            "feed:notify:item",
                            itemObj
                        )

                    }
                }
            }
            // Cleared whether or not the source matched or an item was found, so the same event is
            // never applied again on a later resume.
            syncVideoInfoEvent = null
        }
    }

    /**
     * Returns the fragment's own classTagName field, not the tag name that onCreateView writes
     * into the feed.
     */
    fun getClassTagName(): String {
        return classTagName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shalltear.a(listener)
        // A null activity throws here and aborts creation; the view model itself is built without
        // the activity.
        activity?.let {
            bestViewModel = HomeBestViewModel()
        } ?: throw Exception("Invalid Activity")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first one.
        bestViewModel.load()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        shalltear.b(listener)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homebestView = HomeBestView(activity!!)
        arguments?.let { bundle ->
            bestViewModel.feed.setClassTag(bundle.getString(ARG_PARAM1, "9001").toInt())
            bestViewModel.feed.setClassTagName(bundle.getString(ARG_PARAM2, "全部"))
        }
        return bestViewModel.createView(container!!, homebestView, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Writes the same tag values as onCreateView and adds sourceKeyMap; when there are no
        // arguments, none of the three is set.
        arguments?.let { bundle ->
            bestViewModel.feed.setClassTag(bundle.getString(ARG_PARAM1, "9001").toInt())
            bestViewModel.feed.setClassTagName(bundle.getString(ARG_PARAM2, "全部"))
            bestViewModel.feed.sourceKeyMap = getSourceKeyMap()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        // The visibility flag is passed on every change, but "feeds:fragment:visible" goes to
        // feed.a only when the tab becomes visible.
        bestViewModel.feed.setVisibility(visible)
        if (visible) {
            bestViewModel.feed.a("feeds:fragment:visible")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // When the tab is hidden, the current player's pending runnable is cancelled so that it
        // cannot fire while the tab is off screen.
        if (!isVisibleToUser) {
            val pendingRunnable = CurrentVideoHolder.pendingRunnable()
            if (pendingRunnable != null) {
                CurrentVideoHolder.currentPlayer()?.removeCallbacks(pendingRunnable)
            }
        }
        // The shared GSY player is paused whenever it is playing, on both show and hide.
        if (GSYVideoManager.instance() != null) {
            if (GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.onPause()
            }
        }
        // This fallback tag name differs from the "tag_name" default used in onCreateView and
        // onViewCreated.
        if (this::model.isInitialized && isVisibleToUser) {
            model.setTagName(arguments?.getString("tag_name") ?: "推荐")
        }
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        Log.e("tag", "BestFragment and onFragmentResume")
        super.onFragmentResume(isFirst, isViewDestroyed)
        // Wall-clock time of this resume, paired with pauseSystemTime, which onFragmentPause sets.
        resumeSystemTime = System.currentTimeMillis()

        // The first branch runs only on the first resume of a visible, created, not yet loaded tab
        // and refreshes both the channel and model. Otherwise, an empty item list gets a channel
        // refresh, and a non-empty list is reloaded with false.
        when {
            isFirst && isVisibleToUser && isViewCreated && !isLoaded -> {
                homebestView.uiFeed?.refreshChannel()
                model.refresh()
            }
            bestViewModel.feed.items.isEmpty() -> homebestView.uiFeed?.refreshChannel()
            else -> homebestView.uiFeed?.reloadData(false)
        }

        // These two calls run after whichever branch was taken; uiFeed is dereferenced here
        // without a null check.
        homebestView.uiFeed.onVListHostChange()
        homebestView.storeEntryMaybeShow()

        // Only later resumes apply stored video state. Because the call goes through view?., a
        // null view skips the post, and the event stays stored until a later resume applies it.
        if (!isFirst) {
            // Apply the pending player state to the list after a short delay
            homebestView.view?.postDelayed({
                dealGSYVideoPlayLogic()
            }, 200)
        }
    }

    override fun onFragmentPause() {
        Log.e("tag", "BestFragment and onFragmentPause")
        // Both the host pause and the host resume are called on uiFeed, then the pause time is
        // recorded and the feed is reloaded with true. All of this happens before
        // super.onFragmentPause.
        homebestView.uiFeed.onVListHostPause()
        homebestView.uiFeed.onVListHostResume()
        pauseSystemTime = System.currentTimeMillis()
        homebestView.uiFeed?.reloadData(true)
        super.onFragmentPause()
        // After the base pause, the show event is reset and the pending runnable is cancelled, as
        // setUserVisibleHint does on hide.
        homebestView.resetShowEventForThisTime()
        CurrentVideoHolder.pendingRunnable()?.let {
            CurrentVideoHolder.currentPlayer()?.removeCallbacks(it)
        }
    }

    /**
     * Increments counters on the matched item. For example, an article with comment_count 4 and a
     * message with isShare true ends with comment_count 5 and share_count one higher, followed by
     * a single notifyChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        isLoginNoReload = false
        // worksType chooses which nested object to search, following the mapping described on the
        // class.
        if (message.worksType == 1) {
            val filter = bestViewModel.feed.items.filter { item ->
                try {
                    (item as JSONObject).getJSONObject("article")
                        ?.getString("mask_id") == message.maskId
                } catch (exception: Exception) {
                    false
                }
            }
            if (filter.size == 1) {
                (filter[0] as JSONObject).getJSONObject("article")?.let {
                    it["comment_count"] = it.getIntValue("comment_count") + 1
                    if (message.isShare) {
                        it["share_count"] = it.getIntValue("share_count") + 1
                    }
                    bestViewModel.feed.notifyChanged()
                }
            }
        } else if (message.worksType == 6 || message.worksType == 10) {
            val filter = bestViewModel.feed.items.filter { item ->
                try {
                    (item as JSONObject).getJSONObject("small_video")
                        ?.getString("mask_id") == message.maskId
                } catch (exception: Exception) {
                    false
                }
            }
            if (filter.size == 1) {
                (filter[0] as JSONObject).getJSONObject("small_video")?.let {
                    it["comment_count"] = it.getIntValue("comment_count") + 1
                    if (message.isShare) {
                        it["share_count"] = it.getIntValue("share_count") + 1
                    }
                    bestViewModel.feed.notifyChanged()
                }
            }
        } else {
            val filter = bestViewModel.feed.items.filter { item ->
                try {
                    (item as JSONObject).getJSONObject("short_content")
                        ?.getString("mask_id") == message.maskId
                } catch (exception: Exception) {
                    false
                }
            }
            if (filter.size == 1) {
                (filter[0] as JSONObject).getJSONObject("short_content")?.let {
                    it["comment_count"] = it.getIntValue("comment_count") + 1
                    if (message.isShare) {
                        it["share_count"] = it.getIntValue("share_count") + 1
                    }
                    bestViewModel.feed.notifyChanged()
                }
            }
        }
    }

    /**
     * Copies the event's praise, comment and share state and the author relation into the matched
     * item. Only event value 0 leads to any change; other values match the item but leave it
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        isLoginNoReload = false
        if (event.works_type == 1) {
            val filter = bestViewModel.feed.items.filter { item ->
                try {
                    (item as JSONObject).getJSONObject("article")
                        ?.getString("mask_id") == event.mask_id
                } catch (exception: Exception) {
                    false
                }
            }
            if (filter.size == 1) {
                (filter[0] as JSONObject).getJSONObject("article")?.let {
                    if (event.event == 0) {
                        var refreshThisPos = false
                        //检查是否需要刷新瀑布流中的该item
                        if (it.getIntValue("is_praised") != event.is_parised
                            || it.getIntValue("praise_count") != event.parise_cout
                            || it.getIntValue("comment_count") != event.comment_count
                            || it.getIntValue("share_count") != event.share_count
                        ) {
                            it["is_praised"] = event.is_parised
                            it["praise_count"] = event.parise_cout
                            it["comment_count"] = event.comment_count
                            it["share_count"] = event.share_count
                            refreshThisPos = true
                        }
                        // A relation_type of -1 leaves the relation alone. When the item has no
                        // "author", the right-hand side is null, so any other value counts as a
                        // change and is written to work_info.author if that object exists.
                        if (event.relation_type != -1 && event.relation_type != it.getJSONObject(
                                "author"
                            )?.getIntValue("relation_type")
                        ) {
                            if (it.containsKey("author")) {
                                it.getJSONObject("author")?.let {
                                    it["relation_type"] = event.relation_type
                                }
                            } else {
                                it.getJSONObject("work_info")
                                    ?.getJSONObject("author")?.let {
                                        it["relation_type"] = event.relation_type
                                    }
                            }
                            bestViewModel.feed.notifyChanged()
                            // This return ends the whole handler after a single notifyChanged,
                            // which also covers any counter change made just above.
                            return
                        }
                        if (refreshThisPos) {
                            bestViewModel.feed.notifyChanged()
                        }
                    }
                }
            }

        } else if (event.works_type == 6 || event.works_type == 10) {
            // The same counter and relation logic as the article branch, applied to the matched
            // small_video object.
            val filter = bestViewModel.feed.items.filter { item ->
                try {
                    (item as JSONObject).getJSONObject("small_video")
                        ?.getString("mask_id") == event.mask_id
                } catch (exception: Exception) {
                    false
                }
            }
            if (filter.size == 1) {
                (filter[0] as JSONObject).getJSONObject("small_video")?.let {
                    if (event.event == 0) {
                        var refreshThisPos = false
                        //检查是否需要刷新瀑布流中的该item
                        if (it.getIntValue("is_praised") != event.is_parised
                            || it.getIntValue("praise_count") != event.parise_cout
                            || it.getIntValue("comment_count") != event.comment_count
                            || it.getIntValue("share_count") != event.share_count
                        ) {
                            it["is_praised"] = event.is_parised
                            it["praise_count"] = event.parise_cout
                            it["comment_count"] = event.comment_count
                            it["share_count"] = event.share_count
                            refreshThisPos = true
                        }
                        if (event.relation_type != -1 && event.relation_type != it.getJSONObject(
                                "author"
                            )?.getIntValue("relation_type")
                        ) {
                            if (it.containsKey("author")) {
                                it.getJSONObject("author")?.let {
                                    it["relation_type"] = event.relation_type
                                }
                            } else {
                                it.getJSONObject("work_info")
                                    ?.getJSONObject("author")?.let {
                                        it["relation_type"] = event.relation_type
                                    }
                            }
                            bestViewModel.feed.notifyChanged()
                            return
                        }
                        if (refreshThisPos) {
                            bestViewModel.feed.notifyChanged()
                        }
                    }
                }
            }

        } else {
            // The same logic again, applied to short_content for every other works type.
            val filter = bestViewModel.feed.items.filter { item ->
                try {
                    (item as JSONObject).getJSONObject("short_content")
                        ?.getString("mask_id") == event.mask_id
                } catch (exception: Exception) {
                    false
                }
            }
            if (filter.size == 1) {
                (filter[0] as JSONObject).getJSONObject("short_content")?.let {
                    if (event.event == 0) {
                        var refreshThisPos = false
                        //检查是否需要刷新瀑布流中的该item
                        if (it.getIntValue("is_praised") != event.is_parised
                            || it.getIntValue("praise_count") != event.parise_cout
                            || it.getIntValue("comment_count") != event.comment_count
                            || it.getIntValue("share_count") != event.share_count
                        ) {
                            it["is_praised"] = event.is_parised
                            it["praise_count"] = event.parise_cout
                            it["comment_count"] = event.comment_count
                            it["share_count"] = event.share_count
                            refreshThisPos = true
                        }
                        if (event.relation_type != -1 && event.relation_type != it.getJSONObject(
                                "author"
                            )?.getIntValue("relation_type")
                        ) {
                            if (it.containsKey("author")) {
                                it.getJSONObject("author")?.let {
                                    it["relation_type"] = event.relation_type
                                }
                            } else {
                                it.getJSONObject("work_info")
                                    ?.getJSONObject("author")?.let {
                                        it["relation_type"] = event.relation_type
                                    }
                            }
                            bestViewModel.feed.notifyChanged()
                            return
                        }
                        if (refreshThisPos) {
                            bestViewModel.feed.notifyChanged()
                        }
                    }
                }
            }

        }
    }

    /**
     * c() selects the nested object in the same way as a works type, and 0 means the message is
     * ignored. b() is matched against mask_id. a() is stored as is_praised and decides whether
     * praise_count goes up or down by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseStateChange(message: PraiseMessage?) {
        if (message != null && message.c() != 0) {
            if (message.c() == 1) {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("article")
                            ?.getString("mask_id") == message.b()
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("article")?.let {
                        it["is_praised"] = message.a()
                        it["praise_count"] = if (message.a()) {
                            it.getIntValue("praise_count") + 1
                        } else {
                            it.getIntValue("praise_count") - 1
                        }

                        // For example, a stored count of 0 followed by an un-praise gives -1, and
                        // this check writes 0 instead.
                        if (SafeJsonGetters.c(it, "praise_count", true) < 0) {
                            it["praise_count"] = 0
                        }

                        bestViewModel.feed.notifyChanged()
                    }

                }
            } else if (message.c() == 6 || message.c() == 10) {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("small_video")
                            ?.getString("mask_id") == message.b()
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("small_video")?.let {
                        it["is_praised"] = message.a()
                        it["praise_count"] = if (message.a()) {
                            it.getIntValue("praise_count") + 1
                        } else {
                            it.getIntValue("praise_count") - 1
                        }

                        if (SafeJsonGetters.c(it, "praise_count", true) < 0) {
                            it["praise_count"] = 0
                        }

                        bestViewModel.feed.notifyChanged()
                    }

                }
            } else {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("short_content")
                            ?.getString("mask_id") == message.b()
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("short_content")?.let {
                        it["is_praised"] = message.a()
                        it["praise_count"] = if (message.a()) {
                            it.getIntValue("praise_count") + 1
                        } else {
                            it.getIntValue("praise_count") - 1
                        }

                        if (SafeJsonGetters.c(it, "praise_count", true) < 0) {
                            it["praise_count"] = 0
                        }

                        bestViewModel.feed.notifyChanged()
                    }

                }
            }
        }
    }

    /**
     * b() selects the nested object, and 0 means the message is ignored; a() is matched against
     * mask_id. Each delivery adds exactly one to share_count, so a repeated message is counted
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareStateChange(message: ShareMessage?) {
        if (message != null && message.b() != 0) {
            if (message.b() == 1) {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("article")
                            ?.getString("mask_id") == message.a()
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("article")?.let {
                        it["share_count"] = it.getIntValue("share_count") + 1
                        bestViewModel.feed.notifyChanged()
                    }
                }

            } else if (message.b() == 6 || message.b() == 10) {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("small_video")
                            ?.getString("mask_id") == message.a()
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("small_video")?.let {
                        it["share_count"] = it.getIntValue("share_count") + 1
                        bestViewModel.feed.notifyChanged()
                    }
                }
            } else {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("short_content")
                            ?.getString("mask_id") == message.a()
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("short_content")?.let {
                        it["share_count"] = it.getIntValue("share_count") + 1
                        bestViewModel.feed.notifyChanged()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(message: MeipianLoginMessage?) {
        if (message != null) {
            // The list is refreshed only while the tab is not visible and the shared flag is
            // false; the banner is reloaded for any non-null message.
            if (!isFragmentVisible() && !isLoginNoReload) {
                Log.d("通过登录刷新推荐列表","")
                homebestView.uiFeed.refreshChannelData()
            }
            bestViewModel.loadBanner()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(message: MeipianLogoutMessage?) {
        // The shared flag is reset even when the message is null; only the banner reload depends
        // on a non-null message.
        isLoginNoReload = false
        if (message != null) {
            bestViewModel.loadBanner()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: SyncVideoInfoEvent) {
        // The event is only stored here; dealGSYVideoPlayLogic applies it 200 ms after a later,
        // non-first resume.
        syncVideoInfoEvent = message
        AppLog.g("tag", "video and isPlaying is: ${message.isPlaying}")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // Acts only for a non-empty maskId and a non-negative worksType and isFav. Unlike the
        // other handlers, it writes is_favorited and does not call notifyChanged.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            if (message.worksType == 1) {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("article")
                            ?.getString("mask_id") == message.maskId
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("article")?.let {
                        it["is_favorited"] = message.isFav
                    }
                }

            } else if (message.worksType == 6 || message.worksType == 10) {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("small_video")
                            ?.getString("mask_id") == message.maskId
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("small_video")?.let {
                        it["is_favorited"] = message.isFav
                    }
                }
            } else {
                val filter = bestViewModel.feed.items.filter { item ->
                    try {
                        (item as JSONObject).getJSONObject("short_content")
                            ?.getString("mask_id") == message.maskId
                    } catch (exception: Exception) {
                        false
                    }
                }
                if (filter.size == 1) {
                    (filter[0] as JSONObject).getJSONObject("short_content")?.let {
                        it["is_favorited"] = message.isFav
                    }
                }
            }
        }
    }

    /**
     * Returns false to the base class for every instance.
     */
    override fun needsLazyLoad(): Boolean = false

    /** The "__name__" keys the channel's link put in the arguments, sent with the feed's requests. */
    private fun getSourceKeyMap(): Map<String, String> {
        // With no arguments, the feed receives an empty map.
        val args = arguments ?: return emptyMap()
        // For example, arguments {"__src__": 5, "id": "12"} give {"__src__": "5"}. A bare "__" key
        // also matches, and a null value becomes an empty string.
        return args.keySet().filter { it.startsWith("__") && it.endsWith("__") }
            .associateWith { args.get(it)?.toString() ?: "" }
    }

    /**
     * Both timestamps hold wall-clock milliseconds from construction until onFragmentPause and
     * onFragmentResume overwrite them.
     */
    private var pauseSystemTime = System.currentTimeMillis()
    private var resumeSystemTime = System.currentTimeMillis()
}
