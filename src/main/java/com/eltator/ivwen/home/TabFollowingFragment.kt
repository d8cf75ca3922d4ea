/*
 * Fragment for a follow-feed tab that builds its view through a HomeFollowingController and keeps
 * the JSONObject items in model.adapterModel in step with events raised elsewhere. onCreate gets
 * activity-scoped view models and injects this fragment, which must fill the lateinit model before
 * onCreateView registers a property listener on model.discoverTab and creates main. Lifecycle and
 * visibility callbacks pass visibility to model and main, set or clear the tab name and call
 * model.load(). EventBus subscriber methods, run on the main thread, find items by mask_id and
 * works_type, change counts, praise, relation, memo name or favorite fields, and then redraw one
 * item or the whole list. A stored SyncVideoInfoEvent is applied to its item shortly after a
 * resume, then dropped.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseFragmentTwo
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel.HomeFollowingModel
import com.eltator.ivwen.home.ui.HomeFollowingController
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.FollowRedDot
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageWorksPublish
import com.eltator.ivwen.mpcommon.bean.eventbus.UserInfoVisit
import com.eltator.ivwen.mpcommon.bean.eventbus.UserUnread
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mpcommon.bean.other.MainTabModel
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.UserMemoNameChangedMessage
import com.umeng.apm.monitor.ArticleDeletedMessage
import com.umeng.apm.monitor.ArticleForceDeletedMessage
import com.umeng.apm.monitor.WorkPraiseChangedMessage
import com.umeng.apm.monitor.WorkSharedMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.PropertyChangeNotifier
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handlers that can run before onCreate check this::model.isInitialized, since model is lateinit
 * and setUserVisibleHint may be called before the fragment is created.
 */
@TypeMarker
class TabFollowingFragment : BaseFragmentTwo() {

    lateinit var tabState: MainTabModel
    /**
     * Never assigned in the shown code, so the inject call in onCreate must set it before
     * onCreateView reads it.
     */
    lateinit var model: HomeFollowingModel
    /**
     * Created in onCreateView, so any callback that reaches main before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var main: HomeFollowingController
    /**
     * Holds only the latest reported video state; each new event replaces it, and
     * dealGSYVideoPlayLogic clears it after one use.
     */
    private var syncVideoInfoEvent: SyncVideoInfoEvent? = null
    /**
     * Compared with the event's sourcePath, so only video state reported for "follow" (or
     * "shortcontent_video") is written back into this feed.
     */
    private var sourcePath: String = "follow"

    /**
     * Added to model.discoverTab in onCreateView and removed in onDestroyView, so it only reacts
     * while a view exists.
     */
    private val listener = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            when (propertyName) {
                "home:bottom:tab:onclick" -> {
                    // A bottom tab click acts only on a prepared, visible fragment, while
                    // "home:sign" always calls model.load().
                    if (isViewCreated && isVisibleToUser) {
                        model.load()
                    }
                }
                "home:sign" -> {
                    model.load()
                }
            }
        }
    }

    /**
     * Left empty; this fragment calls model.load() from onFragmentResume and from the listener
     * instead.
     */
    override fun loadData() {

    }

    override fun needsLazyLoad(): Boolean {
        return false
    }

    /**
     * Needs main to be set, because both branches call main.onPropertyChanged.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        model.setVisible(visible)
        if (visible) {
            main.onPropertyChanged(0, "Fragment:isFragmentVisible")
        } else {
            main.onPropertyChanged(0, "Fragment:isFragmentInVisible")

        }
    }

    /**
     * Sends main the same hidden signal as onVisibilityChanged(false), but does not call
     * model.setVisible(false).
     */
    override fun onDestroy() {
        main.onPropertyChanged(0, "Fragment:isFragmentInVisible")
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both view models are scoped to the host activity, so they are shared with other
        // fragments of that activity; with no activity the fragment throws "Invalid Activity".
        activity?.also {
            tabState = ViewModelProviders.of(it).get(MainTabModel::class.java)
            val dc = ViewModelProviders.of(it).get(DiscoverComponentViewModel::class.java).component
            dc.discover().inject(this@TabFollowingFragment)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        model.discoverTab.addListener(listener)
        // Returns null when there is no activity; otherwise it returns the view that main.B()
        // gives after setup.
        return activity?.let {
            // The tag_name argument falls back to "关注", the same literal that updateUnread
            // compares tabKey() with.
            val title = arguments?.getString(ARG_PARAM2) ?: "关注"
            model.setTagName(title)
            main = HomeFollowingController(it, model)
            // container!! throws if the fragment is inflated without a parent ViewGroup.
            main.a(inflater, container!!)
            main.a(activity!!, null)
            main.B()
        }
    }

    override fun onDestroyView() {
        // main is torn down before the listener is removed, while activity is still attached.
        main.e(activity!!)
        model.discoverTab.removeListener(listener)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Any playing GSY video is paused each time the hint changes, whether the tab becomes
        // visible or hidden.
        if (GSYVideoManager.instance() != null) {
            val gSYSampleCallBase = GSYVideoManager.instance()
            if (gSYSampleCallBase.isPlaying) {
                GSYVideoManager.onPause()
            }
        }
        if (this::model.isInitialized) {
            // When the tab becomes visible, the tag name is set again and the model gets a monitor
            // event; a hidden tab only pauses video.
            if (isVisibleToUser) {
                model.discoverTab.setTagName(arguments?.getString(ARG_PARAM2) ?: "关注")
                model.dispatch("MPDataList:event:monitor")
            }
        }
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        if (this::model.isInitialized) {
            // Dispatched on every resume, before the reload decision below.
            model.dispatch("Task:publish:load")
            val flag = if (isFirst) {
                true
            } else {
                // On a later resume, the first branch runs only if some list entry has a
                // works_type key. Otherwise model.load() is called instead.
                model.adapterModel.items.any {
                    it as JSONObject
                    it.containsKey("works_type")
                }
            }
            // Example: on a later resume where no item has works_type, flag is false, so only
            // model.load() runs; if one item has it, the list is reset and a video sync is posted.
            when (flag) {
                true -> {
                    model.adapterModel.resetItems()
                    // The 200 ms delay runs the sync after resetItems has been posted to the view;
                    // if B() returns null, the sync is skipped and syncVideoInfoEvent stays
                    // stored.
                    main.B()?.postDelayed( {
                        dealGSYVideoPlayLogic()
                    }, 200)
                }
                else -> {
                    model.load()
                }
            }
            // On the first resume the flag is always true, so model.load() runs here after the
            // g().e() branch above, followed by q().
            if (isFirst) {
                model.load()
                // The path is cleared only after the first load.
                model.discoverTab.setPath("")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (this::model.isInitialized) {
            // onResume sets the tag name and onPause clears it to "", so the name is non-empty
            // only while the fragment is resumed or visible.
            model.discoverTab.setTagName(arguments?.getString(ARG_PARAM2) ?: "关注")
        }
    }

    override fun onPause() {
        if (this::model.isInitialized) {
            model.discoverTab.setTagName("")
        }
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: MessageWorksPublish?) {
        // A null message is ignored; otherwise a pull refresh runs 2 s later on the fragment's
        // view.
        message?.let {
            main.B()?.postDelayed( {
                model.adapterModel.doPullRefresh()
            }, 2000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        // singleOrNull returns null for zero matches and also for two or more, so duplicated
        // mask_id/works_type pairs are left unchanged.
        val disItem = model.adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.maskId
                    && it.getIntValue("works_type") == message.worksType
        }
        disItem?.let {
            val item = it as JSONObject
            // Example: comment_count 5 becomes 6, and share_count also grows by 1 when the comment
            // was posted as a share.
            item["comment_count"] = item.getIntValue("comment_count") + 1
            if (message.isShare) {
                item["share_count"] = item.getIntValue("share_count") + 1
            }
            model.adapterModel.resetItem(item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val disItem = model.adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.maskId
                    && it.getIntValue("works_type") == message.worksType
        }
        disItem?.let {
            val item = it as JSONObject
            // When commandId equals the removed comment's id, its replies are subtracted too.
            // Example: count 10, reply_count 2, reply_total 3 gives 10 - 2 - 3 - 1 = 4; otherwise
            // only 1 is subtracted.
            if (message.commandId == message.comment.getLongValue("id")) {
                item["comment_count"] = item.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1
            } else {
                item["comment_count"] = item.getIntValue("comment_count") - 1
            }
            model.adapterModel.resetItem(item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val adapterModel = model.adapterModel
        val disItem = adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == event.mask_id &&
                    it.getIntValue("works_type") == event.works_type
        }

        if (disItem != null) {
            // Event 0 syncs counters and relation, event 1 removes the item, and any other value
            // does nothing.
            when (event.event) {
                0 -> {
                    val item = disItem as JSONObject
                    var needUpdate = false
                    // The four fields are written only when at least one differs from the event,
                    // and needUpdate records that a redraw is needed.
                    if (item.getIntValue("is_praised") != event.is_parised ||
                            item.getIntValue("praise_count") != event.parise_cout ||
                            item.getIntValue("comment_count") != event.comment_count ||
                            item.getIntValue("share_count") != event.share_count ) {
                        val beforeCount = SafeJsonGetters.c(item, "comment_count", true)
                        val afterCount = event.comment_count
                        item["is_praised"] = event.is_parised
                        item["praise_count"] = event.parise_cout
                        item["comment_count"] = event.comment_count
                        item["share_count"] = event.share_count
                        needUpdate = true
                    }

                    // A relation_type of -1 means the event carries no relation change.
                    if (event.relation_type != -1) {
                        val relationType = event.relation_type
                        if (relationType != item.getJSONObject("author")?.getIntValue("relation_type")) {
                            // Apply the new relation to every item by the same author, including shared works
                            adapterModel.items.filter { currentDisItem ->
                                item.getJSONObject("author")?.getString("id") == (currentDisItem as JSONObject).getJSONObject("author")?.getString("id") ||
                                        item.getJSONObject("author")?.getString("id") == currentDisItem.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                            }.forEach { targetDisItem ->
                                (targetDisItem as JSONObject).containsKey("author").apply {
                                    // Items with an author key get the new relation_type on
                                    // author; others get it on work_info.author.
                                    if (this) {
                                        targetDisItem.getJSONObject("author")?.put("relation_type", event.relation_type)
                                    } else {
                                        targetDisItem.getJSONObject("work_info")?.run {
                                            getJSONObject("author")?.put("relation_type", event.relation_type)
                                        }
                                    }
                                }
                            }

                            // The whole list is redrawn, which also shows the counter changes made
                            // above, so the return skips the single-item reset below.
                            adapterModel.resetItems()
                            return
                        }
                    }

                    if (needUpdate) {
                        adapterModel.resetItem(disItem as JSONObject)
                    }
                }
                1 -> {
                    adapterModel.removeItem(disItem as JSONObject)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseStateChange(praiseEvent: WorkPraiseChangedMessage?) {
        // c() is matched against works_type and b() against mask_id; a c() of 0 skips the event
        // entirely.
        if (praiseEvent != null && praiseEvent.c() != 0) {
            val adapterModel = model.adapterModel
            val disItem = adapterModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == praiseEvent.b() &&
                        it.getIntValue("works_type") == praiseEvent.c()
            }
            disItem?.let { praiseItem ->
                val item = praiseItem as JSONObject
                item["is_praised"] = praiseEvent.a()
                // Example: praise_count 0 with an unpraise becomes -1, and the check below sets it
                // back to 0.
                item["praise_count"] = if (praiseEvent.a()) {
                    item.getIntValue("praise_count") + 1
                } else {
                    item.getIntValue("praise_count") - 1
                }
                if (SafeJsonGetters.c(item, "praise_count", true) < 0) {
                    item["praise_count"] = 0
                }
                adapterModel.resetItem(item)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareStateChange(shareEvent: WorkSharedMessage?) {
        // The event's a() is matched with mask_id and b() with works_type; a b() of 0 is ignored,
        // as in the praise handler.
        if (shareEvent != null && shareEvent.b() != 0) {
            val adapterModel = model.adapterModel
            val disItem = adapterModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == shareEvent.a() &&
                        it.getIntValue("works_type") == shareEvent.b()
            }
            disItem?.let { shareItem ->
                val item = shareItem as JSONObject
                item["share_count"] = item.getIntValue("share_count") + 1
                adapterModel.resetItem(item)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleDeletedMessage) {
        val adapterModel = model.adapterModel
        // Only entries with works_type 1 are removed for this event, and for the ArticleForceDeletedMessage event below.
        val disItem = adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.a() &&
                    it.getIntValue("works_type") == 1
        }
        disItem?.let {
            // Removes the single matching article entry; nothing changes if no entry matches or if
            // several do.
            adapterModel.removeItem(disItem as JSONObject)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleForceDeletedMessage) {
        val adapterModel = model.adapterModel
        val disItem = adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.a() &&
                    it.getIntValue("works_type") == 1
        }
        disItem?.let {
            adapterModel.removeItem(disItem as JSONObject)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: SyncVideoInfoEvent) {
        // Only stored here; it is applied once the next first-or-works_type resume runs
        // dealGSYVideoPlayLogic.
        syncVideoInfoEvent = message
        AppLog.g("tag", "video and isPlaying is: " + message.isPlaying)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun redDot(redDot: FollowRedDot) {
        // Needs main to exist, since the dispatch goes through main.model rather than this
        // fragment's model field.
        main.model.dispatch("HomeFeedCollectionModel:method:load")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: UserMemoNameChangedMessage) {
        val adapterModel = model.adapterModel
        // Selects every item whose author id equals the event's b(), so several entries by one
        // user are renamed in one pass and redrawn with one resetItems call.
        val targets = adapterModel.items.filter {
            event.b() == (it as JSONObject)
                .getJSONObject("author")?.getString("id")
        }
        if (targets.isNotEmpty()) {
            targets.forEach {
                if (it is JSONObject) {
                    val author: JSONObject = it.getJSONObject("author")
                    author["memo_name"] = event.a()
                }
            }
            adapterModel.resetItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUnread(event: UserUnread) {
        // Pushes only when the tab key is "关注" and the unread follow count is above zero; a count
        // of 0 or less is dropped.
        if (model.discoverTab.tabKey() == "关注" && event.data.getIntValue("follow_feed_unread") > 0) {
            model.dispatch("HomeFollowingModel:push:data", event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFocusOnUserState(event: UserInfoVisit) {
        if (event.userId.isNotEmpty()) {
            // Works on the live list, not the feed list, and refreshes only the changed index
            // instead of resetting every item.
            if (model.liveAdapterModel.items.isNotEmpty()) {
                model.liveAdapterModel.items.forEachIndexed { index, any ->
                    if (any is JSONObject) {
                        // Only an entry for the visited user that still has blue_icon 1 is
                        // cleared, so repeated visits do nothing.
                        if (SafeJsonGetters.a(any, "id", true) == event.userId && SafeJsonGetters.c(any, "blue_icon", true) == 1) {
                            any["blue_icon"] = 0
                            model.liveAdapterModel.refreshItem(index)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // Events with an empty mask_id or a negative works type or fav value are ignored.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            val disItem = model.adapterModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == message.maskId
                        && SafeJsonGetters.c(it, "works_type", true) == message.worksType
            }
            // The is JSONObject check is false for null, so no match, or more than one, leaves the
            // list as it was.
            if (disItem is JSONObject) {
                disItem["is_favorited"] = message.isFav
            }
        }
    }

    // Carries the playback state of a video reported elsewhere back into the matching feed item
    private fun dealGSYVideoPlayLogic() {
        // Matches when the event came from this feed's path ("follow") or from
        // "shortcontent_video".
        if (syncVideoInfoEvent != null && (sourcePath == syncVideoInfoEvent!!.sourcePath
                    || syncVideoInfoEvent!!.sourcePath == "shortcontent_video"
                    )
        ) {
            val adapterModel = model.adapterModel
            adapterModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == syncVideoInfoEvent!!.maskId
                    && it.getIntValue("works_type") == syncVideoInfoEvent!!.worksType
            }?.let {
                it as JSONObject
                // playerPos and playerState are stored on the item, and resetItem then redraws it.
                it["playerPos"] = syncVideoInfoEvent!!.currentPosition
                it["playerState"] = syncVideoInfoEvent!!.isPlaying
                adapterModel.resetItem(it)
            }
        }
        // Cleared whether or not an item matched, so one report is never applied on a later
        // resume.
        syncVideoInfoEvent = null
    }

    companion object {
        private const val ARG_PARAM1 = "id"
        /**
         * Argument key for the tab title, read in onCreateView, setUserVisibleHint and onResume.
         */
        private const val ARG_PARAM2 = "tag_name"
    }
}
