/*
 * Shows a list of work items for one author, either the signed-in user's own list or another
 * author's, through an injected MineCourseModel whose view is built by a MineCourseController.
 * onCreate takes the author and mode from the arguments and injects the model; onCreateView then
 * builds the controller, so `model` exists before `main`. Visibility and pause callbacks pause any
 * playing GSY video and switch the model's loading flag. EventBus subscribers on the main thread
 * find items in the adapter model's JSON list by mask_id and works_type, change fields in place,
 * and then call updateItem, removeItem or refreshList. Sign-in, sign-out and publish messages
 * trigger a full reload instead.
 */
package com.eltator.ivwen.home

import com.umeng.apm.monitor.EventMessage
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.MineCourseModel
import com.eltator.ivwen.home.ui.MineCourseController
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnToTopMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageWorksPublish
import com.eltator.ivwen.mpcommon.bean.eventbus.MineRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.other.MainTabModel
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.UserMemoNameChangedMessage
import com.umeng.apm.monitor.ArticleDeletedMessage
import com.umeng.apm.monitor.ArticleForceDeletedMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.UserSignedOutMessage
import com.umeng.apm.monitor.WorkPraiseChangedMessage
import com.umeng.apm.monitor.WorkSharedMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.bct
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MineCourseFragment : AbstractBaseFragment() {

    companion object {
        private const val ARG_PARAM1 = "id"
        private const val ARG_PARAM2 = "tag_name"
    }

    /**
     * Set by component.inject in onCreate, not at construction; reading it earlier throws
     * UninitializedPropertyAccessException, which is why the visibility and resume hooks check
     * isInitialized first.
     */
    lateinit var model: MineCourseModel
    /**
     * Comes from the activity-scoped ViewModelProviders, so every fragment of the same activity
     * shares this one instance.
     */
    lateinit var tabState: MainTabModel

    /**
     * Assigned only when onCreateView runs with an attached activity; onVisibilityChanged,
     * onDestroyView and receiveEvent use it without checking.
     */
    lateinit var main: ModelBoundViewController<*>
    /**
     * Parsed from the optional "appBarHeight" string argument, it stays 0 when that key is absent
     * and is passed to main on each visibility change.
     */
    private var height = 0

    /**
     * Compared with SyncVideoInfoEvent.sourcePath, so playback updates apply only to the list
     * whose mode produced them.
     */
    var sourcePath = "mine_course"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be attached; a detached fragment fails here before any state is set.
        val activity = this.activity ?: throw Exception("Invalid Activity")
        tabState = ViewModelProviders.of(activity)[MainTabModel::class.java]
        val component = ViewModelProviders.of(activity)[DiscoverComponentViewModel::class.java].component
        // Injection has to come before the lines below, because they write into the injected
        // model.
        component.inject(this)
        val arguments = arguments
        // An explicit "author_id" argument wins; without it the value of bct.a().i() is used.
        val userId = arguments?.getString("author_id") ?: bct.a().i()

        model.authorId = userId
        // A missing Bundle or a missing key both give false, so the own-list mode is the default.
        model.isAnother = arguments?.getBoolean("is_another", false) ?: false
        sourcePath = if (model.isAnother) {
            "other_course"
        } else {
            "mine_course"
        }
        className = if (model.isAnother) "OtherColumnCourse" else "MyColumnCourse"

        if (arguments != null) {
            if (arguments.containsKey("appBarHeight")) {
                // The value must be a non-null numeric string: "56" becomes 56, and a non-numeric
                // value throws NumberFormatException.
                height = arguments.getString("appBarHeight")!!.toInt()
            }
        }
    }

    /**
     * Returns no view when detached; `container!!` requires the fragment to be placed in a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = this.activity
        if (activity != null) {
            main = MineCourseController(activity, model)
            main.a(inflater, container!!)
            main.a(this.activity!!, savedInstanceState)
            return main.B()
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // The property key depends on the direction of the change, and the stored app-bar height
        // goes with it.
        main.onPropertyChanged(height, if (visible) "Fragment:isFragmentVisible" else "Fragment:isFragmentInVisible")
    }

    override fun onDestroyView() {
        // main.e runs before super, while the activity is still attached, as `activity!!`
        // requires.
        main.e(activity!!)
        super.onDestroyView()
    }

    /**
     * This can be called before onCreate, so model access is guarded; any playing video is paused
     * on every change, whether the fragment becomes visible or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (GSYVideoManager.instance() != null) {
            val instance = GSYVideoManager.instance()
            if (instance.isPlaying) {
                GSYVideoManager.onPause()
            }
        }

        if (::model.isInitialized) {
            model.setLoading(isVisibleToUser)
            if (isVisibleToUser) {
                // The monitor event is dispatched only when the fragment becomes visible, never
                // when it is hidden.
                model.dispatch("MPDataList:event:monitor")
            }
        }
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        if (::model.isInitialized) {
            // Each resume, including the first, dispatches the publish-load event and turns
            // loading back on.
            model.dispatch("Task:publish:load")
            model.setLoading(true)
        }
    }

    /**
     * Mirrors onFragmentResume: it pauses playback and switches loading off.
     */
    override fun onFragmentPause() {
        super.onFragmentPause()
        if (GSYVideoManager.instance() != null) {
            val instance = GSYVideoManager.instance()
            if (instance.isPlaying) {
                GSYVideoManager.onPause()
            }
        }
        if (::model.isInitialized) {
            model.setLoading(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: UserSignedInMessage) {
        // Only the own list follows the signed-in user; another author's list keeps its author.
        if (!model.isAnother) {
            val arguments = arguments
            // The id is written back into the arguments so that a recreated fragment reads the
            // same author in onCreate.
            arguments?.putString("author_id", bct.a().i())
            model.authorId = bct.a().i()
            //登录
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: UserSignedOutMessage) {
        if (!model.isAnother) {
            //退出登录
            val arguments = arguments
            // The same literal goes into both the arguments and the model, so a recreated fragment
            // resolves to the same author.
            arguments?.putString("author_id", "1000")
            model.authorId = "1000"
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseStateChange(event: WorkPraiseChangedMessage?) {
        // Events whose c() is 0 are ignored; non-zero values are matched against works_type below.
        if (event != null && event.c() != 0) {
            val adapterModel = model.getAdapterModel5()
            // singleOrNull returns null when no item or more than one item matches, so duplicates
            // leave the list untouched; the cast assumes every item is a JSONObject. The same
            // lookup repeats in the handlers below.
            val target = adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == event.b() && it.getIntValue("works_type") == event.c() } as JSONObject?
            if (target != null) {
                target["is_praised"] = event.a()
                // With praise_count 5, a true a() gives 6; with praise_count 0 and a false a() it
                // becomes -1, which the check below resets to 0.
                target["praise_count"] = if (event.a()) target.getIntValue("praise_count") + 1 else target.getIntValue("praise_count") - 1
                // If the value SafeJsonGetters.c reads back is below zero, the count is reset to 0.
                if (SafeJsonGetters.c(target, "praise_count", true) < 0)
                    target["praise_count"] = 0
                adapterModel.updateItem(target)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareStateChange(event: WorkSharedMessage?) {
        if (event != null && event.b() != 0) {
            val adapterModel = model.getAdapterModel5()
            val target = adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == event.a() && it.getIntValue("works_type") == event.b() } as JSONObject?
            if (target != null) {
                // Each share message adds exactly one, with no check for repeats.
                target["share_count"] = target.getIntValue("share_count") + 1
                adapterModel.updateItem(target)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        val adapterModel = model.getAdapterModel5()
        val target = adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType } as JSONObject?
        if (target != null) {
            // One comment adds one to comment_count, and a comment flagged as a share also adds
            // one to share_count.
            target["comment_count"] = target.getIntValue("comment_count") + 1
            if (message.isShare) {
                target["share_count"] = target.getIntValue("share_count") + 1
            }
            adapterModel.updateItem(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val adapterModel = model.getAdapterModel5()
        val target = adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType } as JSONObject?

        if (target != null) {
            AppLog.c("MineFollowingFragment", target.getString("comment_count"))
            // When commandId equals the removed comment's id, its reply_count and reply_total come
            // off as well: 10 - 2 - 1 - 1 leaves 6. Any other removal subtracts just 1.
            if (message.commandId == message.comment.getLongValue("id")) {
                target.put("comment_count", target.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1)
            } else {
                AppLog.c("MineFollowingFragment", "comment_count - 1");
                target.put("comment_count", target.getIntValue("comment_count") - 1)
            }
            AppLog.c("MineFollowingFragment", target.getString("comment_count"))
            adapterModel.updateItem(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val adapterModel = model.getAdapterModel5()
        val target = adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == event.mask_id && it.getIntValue("works_type") == event.works_type } as JSONObject?
        if (target != null) {
            // Event 0 syncs the counters and the follow state, event 1 removes the item, and any
            // other value does nothing.
            when (event.event) {
                0 -> {
                    var update = false

                    // 赞、评论、转发
                    if (target.getIntValue("is_praised") != event.is_parised ||
                            target.getIntValue("praise_count") != event.parise_cout ||
                            target.getIntValue("comment_count") != event.comment_count ||
                            target.getIntValue("share_count") != event.share_count) {
                        target["is_praised"] = event.is_parised
                        target["praise_count"] = event.parise_cout
                        target["comment_count"] = event.comment_count
                        target["share_count"] = event.share_count
                        update = true
                    }

                    // A relation_type of -1 skips the follow sync completely.
                    if (event.relation_type != -1) { //关注
                        // The author id comes from the top-level author, and from work_info.author
                        // when that is missing.
                        val authorId = target.getJSONObject("author")?.getString("id") ?: target.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                        // Only the top-level author's relation_type is compared; for an item with
                        // only a work_info author the comparison is against null, so the branch
                        // always runs.
                        if (authorId != null && event.relation_type != target.getJSONObject("author")?.getIntValue("relation_type")) { // 当前状态不一致,所有相同id的都要设置为事件状态
                            val list = adapterModel.items.filter { it -> authorId == (it as JSONObject).getJSONObject("author")?.getString("id") || authorId == it.getJSONObject("work_info")?.getJSONObject("author")?.getString("id") }
                            for (item in list) {
                                item as JSONObject
                                // Each author, top-level or under work_info, is updated when its
                                // id matches.
                                if (authorId == item.getJSONObject("author")?.getString("id")) {
                                    item.getJSONObject("author")?.put("relation_type", event.relation_type)
                                }
                                if (authorId == item.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")) {
                                    item.getJSONObject("work_info")?.getJSONObject("author")?.put("relation_type", event.relation_type)
                                }
                            }

                            // One full refresh redraws every changed author together with the
                            // counters set above; the return skips the single updateItem, which
                            // would be redundant.
                            adapterModel.refreshList()
                            return
                        }
                    }

                    if (update) {
                        adapterModel.updateItem(target)
                    }
                }
                1 -> {
                    //删除
                    adapterModel.removeItem(target)
                }
            }
        }
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(eventArticleChanged: MessageWorksPublish?) {
        if (eventArticleChanged != null) {
            // Any non-null publish message reloads the whole list from the model.
            model.load()
        }
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleDeletedMessage) {
        val adapterModel = model.getAdapterModel5()
        // Only items with works_type 1 are removed for a deleted article; other types with the
        // same mask_id stay.
        val target = adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.a() && it.getIntValue("works_type") == 1
        } as JSONObject?
        if (target != null) {
            adapterModel.removeItem(target)
        }
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleForceDeletedMessage) {
        // Handled exactly like ArticleDeletedMessage: the item with works_type 1 is removed.
        val adapterModel = model.getAdapterModel5()
        val target = adapterModel.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.a() && it.getIntValue("works_type") == 1
        } as JSONObject?
        if (target != null) {
            adapterModel.removeItem(target)
        }
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: MineRefreshMessage) {
        // Reloads only when model.isVisable is false and the fragment is on screen; otherwise the
        // message is dropped, not queued.
        if (!model.isVisable && isFragmentVisible()) {
            model.load()
        }
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnRefreshMessage) {
        if (!model.isVisable && isFragmentVisible()) {
            model.load()
        }
    }

    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnToTopMessage) {
        // Scrolls only when visible, so hidden instances ignore the message.
        if (isFragmentVisible()) {
            model.dispatch("List:method:scrollToTop")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: SyncVideoInfoEvent) {
        //刷新列表
        if (sourcePath == message.sourcePath) {
            val adapterModel = model.getAdapterModel5()
            val target = adapterModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
            } as JSONObject?
            if (target != null) {
                // Position and play state are written into the item JSON before updateItem redraws
                // that row.
                target["playerPos"] = message.currentPosition
                target["playerState"] = message.isPlaying
                adapterModel.updateItem(target)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: UserMemoNameChangedMessage) {
        AppLog.c("MineFollowingFragment", model.authorId)
        val adapterModel = model.getAdapterModel5()
        // Only the top-level author id is matched, not work_info.author; every match gets the new
        // memo name, followed by a single refreshList.
        val filter = adapterModel.items.filter { (it as JSONObject).getJSONObject("author")?.getString("id") == event.b() }
        if (filter.isNotEmpty()) {
            for (item in filter) {
                if (item is JSONObject) {
                    item.getJSONObject("author")["memo_name"] = event.a()
                }
            }
            adapterModel.refreshList()
        }
    }

    override fun <T> receiveEvent(event: EventMessage<T>) {
        // Only code 1201 with a string payload equal to this class's simple name scrolls the list,
        // and main receives 0 here instead of the app-bar height.
        if (event.a() == 1201) {
            if (event.b() is String && event.b() == this.javaClass.simpleName) {
                //列表滑动到顶部
                main.onPropertyChanged(0, "List:method:scrollToTop")
            }
        }
    }
}
