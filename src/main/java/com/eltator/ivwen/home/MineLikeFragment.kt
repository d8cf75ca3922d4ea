/*
 * Shows a list of works that an author has praised, either the logged-in user's own list or
 * another author's, and keeps that list in step with app-wide events. onCreate injects the
 * MineLikeModel and fills in its authorId and isAnother from the arguments. onCreateView then
 * builds a MineLikeController over that model, and the first resume calls model.load(). Each
 * subscriber runs on the main thread and looks up items in model.adapterModel by mask_id and
 * works_type. It edits the item's JSONObject in place and then calls updateItem, removeItem or
 * refreshList. Visibility and scroll requests go to the controller through onPropertyChanged, or
 * to the model through sendEvent.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.MineLikeModel
import com.eltator.ivwen.home.ui.MineLikeController
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnToTopMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.MineRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ScrollToDesignateLocation
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ArticlePublishedMessage
import com.umeng.apm.monitor.ChangeMemoNameMessage
import com.umeng.apm.monitor.EventArticleDelete
import com.umeng.apm.monitor.EventArticleForceDelete
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.MeipianLoginMessage
import com.umeng.apm.monitor.MeipianLogoutMessage
import com.umeng.apm.monitor.PraiseMessage
import com.umeng.apm.monitor.ShareMessage
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 首页-我的-点赞
 */
@TypeMarker
class MineLikeFragment  : AbstractBaseFragment() {

    companion object {
        private val ARG_PARAM1 = "id"
        private val ARG_PARAM2 = "tag_name"

    }

    /**
     * Read from the "appBarHeight" argument in onCreate and passed as the value of every
     * onPropertyChanged call that reports visibility; it stays 0 when that argument is absent.
     */
    var height = 0
    //预览统计所需的渠道参数
    var sourcePath = "my_praise"
    /**
     * Injected in onCreate through the activity-scoped DiscoverComponentViewModel component, so it
     * is ready before onCreateView hands it to the controller.
     */
    @Inject
    lateinit var model: MineLikeModel
    /**
     * Assigned only in onCreateView; onDestroyView, onDestroy and onVisibilityChanged use it, so
     * they expect the view to have been created first.
     */
    lateinit var main: StatefulViewController<*>

    /**
     * Requires a host activity: when activity is null the elvis branch throws, and nothing is
     * injected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            ViewModelProviders.of(it).get(DiscoverComponentViewModel::class.java).component.inject(this)
            activity?.let {
                // Without an author_id argument, the list belongs to the currently stored user ID.
                model.authorId = arguments?.getString("author_id") ?: AccountSpUtils.getInstance().userID
                model.isAnother = arguments?.getBoolean("is_another", false) ?: false
                sourcePath = if (model.isAnother) "author_praise" else "my_praise"
                // className follows the author ID rather than isAnother, so another-author mode
                // pointed at the user's own ID still gets "MyColumnPraise".
                className = if (model.authorId == AccountSpUtils.getInstance().userID) "MyColumnPraise" else "OtherColumnPraise"
                if(arguments!=null && arguments!!.containsKey("appBarHeight")){
                    // The argument is stored as a String and parsed here; a non-numeric value
                    // makes toInt throw.
                    height = arguments?.getString("appBarHeight")!!.toInt()
                    AppLog.g("顶部控件高度",height.toString())
                }
            }
        } ?: throw Exception("Invalid Activity")
    }


    /**
     * The controller is built over the activity and model, then the two a overloads are called in
     * this order, and B() supplies the returned view; with no activity no view is made.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = this.activity
        if (activity != null) {
            main = MineLikeController(activity, model)
            // container is asserted non-null, so inflating without a parent throws.
            main.a(inflater, container!!)
            main.a(this.activity!!, savedInstanceState)
            return main.B()
        }
        return null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        main.e(activity!!)
        super.onDestroyView()
    }

    /**
     * Data is loaded only on the first resume; later resumes rely on the event handlers below to
     * keep items current.
     */
    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        if (isFirst) model.load()
    }

    /**
     * Pausing pauses the shared GSYVideoManager player only when it exists and is playing.
     */
    override fun onFragmentPause() {
        super.onFragmentPause()
        if (GSYVideoManager.instance() != null && GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }
    }

    /**
     * Reports the list as invisible, with the stored height, before the fragment is torn down.
     */
    override fun onDestroy() {
        main.onPropertyChanged(this.height, "Fragment:isFragmentInVisible")
        super.onDestroy()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        main.onPropertyChanged(this.height, if(visible) "Fragment:isFragmentVisible" else "Fragment:isFragmentInVisible")
    }

    /**
     * Only the user's own list follows login; the author ID is also written back into the
     * arguments, so a later onCreate reads the new ID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: MeipianLoginMessage) {
        if (!model.isAnother) {
            arguments?.putString("author_id", AccountSpUtils.getInstance().userID)
            model.authorId = AccountSpUtils.getInstance().userID
            model.reload()
        }
    }

    /**
     * Mirrors onLogin: on the own list, the author ID in both the arguments and the model becomes
     * "1000" and the list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: MeipianLogoutMessage) {
        if (!model.isAnother) {
            arguments?.putString("author_id", "1000")
            model.authorId = "1000"
            model.reload()
        }
    }

    /**
     * A message whose c() is 0 is ignored. singleOrNull gives null when no item or more than one
     * item matches, and then nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseStateChange(message: PraiseMessage?) {
        if (message != null && message.c() != 0) {
            val list = model.adapterModel
            val target = list.items.singleOrNull {
                it as JSONObject
                it.getString("mask_id") == message.b() && it.getIntValue("works_type") == message.c()
            } as JSONObject?
            if (target != null) {
                target.put("is_praised", message.a())
                // Moves the count by one in the direction of a(): a praise_count of 5 becomes 6
                // when a() is true and 4 when it is false.
                target.put("praise_count", if (message.a()) target.getIntValue("praise_count") + 1 else target.getIntValue("praise_count") - 1)
                // If SafeJsonGetters.c reads praise_count below zero, for example 0 minus 1, the
                // count is reset to 0.
                if (SafeJsonGetters.c(target, "praise_count", true) < 0) target.put("praise_count", 0)
                list.updateItem(target)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareStateChange(message: ShareMessage?) {
        if (message != null && message.b() != 0) {
            val list = model.adapterModel
            val target = list.items.singleOrNull {
                it as JSONObject
                it.getString("mask_id") == message.a() && it.getIntValue("works_type") == message.b()
            } as JSONObject?
            if (target != null) {
                // Each share message adds exactly one to share_count on the matched item.
                target.put("share_count", target.getIntValue("share_count") + 1)
                list.updateItem(target)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        val list = model.adapterModel
        val target = list.items.singleOrNull {
            it as JSONObject
            it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        } as JSONObject?
        if (target != null) {
            target.put("comment_count", target.getIntValue("comment_count") + 1)
            // A comment that was also shared raises share_count as well as comment_count.
            if (message.isShare) {
                target.put("share_count", target.getIntValue("share_count") + 1)
            }
            list.updateItem(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val list = model.adapterModel
        val target = list.items.singleOrNull {
            it as JSONObject
            it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        } as JSONObject?
        if (target != null) {
            // When the removed comment is the one the command targets, its replies are removed
            // with it. For example, with comment_count 10, reply_count 2 and reply_total 3, the
            // count becomes 10−2−3−1 = 4; otherwise it becomes 9.
            if (message.commandId == message.comment.getLongValue("id")) {
                target.put("comment_count", target.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1)
            } else {
                target.put("comment_count", target.getIntValue("comment_count") - 1)
            }
            list.updateItem(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val list = model.adapterModel
        val target = list.items.singleOrNull {
            it as JSONObject
            it.getString("mask_id") == event.mask_id && it.getIntValue("works_type") == event.works_type
        } as JSONObject?
        if (target != null) {
            // Event code 0 syncs the counters, and code 1 drops the item; any other code leaves
            // the list untouched.
            when (event.event) {
                0 -> {
                    // On the user's own list, an item that is no longer praised (is_parised other
                    // than 1) is removed instead of updated.
                    if (!model.isAnother && event.is_parised != 1) {
                        list.removeItem(target)
                    } else {
                        var hasAnyChanged = false
                        // All four counters are copied together only when at least one of them
                        // differs, and hasAnyChanged records that.
                        if (target.getIntValue("is_praised") != event.is_parised || target.getIntValue("praise_count") != event.parise_cout ||
                                target.getIntValue("comment_count") != event.comment_count || target.getIntValue("share_count") != event.share_count) {
                            hasAnyChanged = true
                            target.put("is_praised", event.is_parised)
                            target.put("praise_count", event.parise_cout)
                            target.put("comment_count", event.comment_count)
                            target.put("share_count", event.share_count)
                        }
                        // 关注没有变更的话，不更新列表
                        if (event.relation_type != -1 && event.relation_type != target.getJSONObject("author")?.getIntValue("relation_type")) {
                            // get all the works of the author
                            val authorId = target.getJSONObject("author")?.getString("id")
                                    ?: target.getJSONObject("praised_works")?.getJSONObject("author")?.getString("id")
                            // Matches every item whose top-level author or praised_works author
                            // carries this ID, so each work by the author gets the new
                            // relation_type.
                            list.items.filter {
                                it as JSONObject
                                authorId != null && (authorId == it.getJSONObject("author")?.getString("id") ||
                                        authorId == it.getJSONObject("praised_works")?.getJSONObject("author")?.getString("id"))
                            }.forEach {
                                it as JSONObject
                                if (it.containsKey("author") && it.getJSONObject("author")?.getString("id") == authorId) {
                                    it.getJSONObject("author")?.put("relation_type", event.relation_type)
                                } else {
                                    it.getJSONObject("praised_works")?.getJSONObject("author")?.put("relation_type", event.relation_type)
                                }
                            }
                            // A full refresh also shows any counter changes made above, so the
                            // return skips the single-item update.
                            list.refreshList()
                            return
                        }
                        if (hasAnyChanged) {
                            list.updateItem(target)
                        }
                    }
                }
                1 -> {
                    list.removeItem(target)
                }
            }

        }

    }

    /**
     * Any non-null publish message reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(eventArticleChanged: ArticlePublishedMessage?) {
        if (eventArticleChanged != null) {
            model.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: EventArticleDelete) {
        val list = model.adapterModel
        val target = list.items.singleOrNull {
            it as JSONObject
            // Only items with works_type 1 match a deletion message; the mask_id comes from
            // message.a().
            it.getString("mask_id") == message.a() && it.getIntValue("works_type") == 1
        } as JSONObject?
        if (target != null) {
            list.removeItem(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: EventArticleForceDelete) {
        val list = model.adapterModel
        val target = list.items.singleOrNull {
            it as JSONObject
            // Same lookup and removal as the plain deletion message, also limited to works_type 1.
            it.getString("mask_id") == message.a() && it.getIntValue("works_type") == 1
        } as JSONObject?
        if (target != null) {
            list.removeItem(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: MineRefreshMessage) {
        // Reloads only when no load is running and the fragment is visible; otherwise the message
        // is dropped, not queued.
        if (!model.isLoading && isFragmentVisible()) {
            model.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnRefreshMessage) {
        // Same guard as the MineRefreshMessage handler: no reload while loading or while hidden.
        if (!model.isLoading && isFragmentVisible()) {
            model.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnToTopMessage) {
        // Only the visible list scrolls to the top, so hidden instances ignore the message.
        if(isFragmentVisible()) {
            model.sendEvent("List:method:scrollToTop")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollToDestination(message: ScrollToDesignateLocation?) {
        if(message!=null && isFragmentVisible()) {
            // The mask ID and works type are forwarded as a map, so the list can locate the item
            // itself.
            model.sendEvent("List:method:scrollToDesignateLocation", mapOf("maskId" to message.maskId, "worksType" to message.worksType))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: SyncVideoInfoEvent) {
        // sourcePath differs between the own list ("my_praise") and another author's list
        // ("author_praise"), so each list applies only playback updates tagged for it.
        if (sourcePath == message.sourcePath) {
            val list = model.adapterModel
            val target = list.items.singleOrNull {
                it as JSONObject
                it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
            } as JSONObject?
            if (target != null) {
                // Stores the playback position and playing flag on the item, so the redrawn row
                // can show them.
                target.put("playerPos", message.currentPosition)
                target.put("playerState", message.isPlaying)
                list.updateItem(target)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: ChangeMemoNameMessage) {
        val list = model.adapterModel
        // Matches only the top-level author object; items whose author sits under praised_works
        // are not renamed.
        val target = list.items.filter {
            (it as JSONObject).getJSONObject("author")?.getString("id") == event.b()
        }
        if (target.isNotEmpty()) {
            target.forEach {
                if (it is JSONObject) {
                    val author = it.getJSONObject("author")
                    author.put("memo_name", event.a())
                }
            }
            // One refresh covers all renamed items instead of one update per item.
            list.refreshList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // The update is applied only when the mask ID is non-empty and both works type and
        // favourite state are zero or more.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            val target = model.adapterModel.items.singleOrNull { item ->
                item as JSONObject
                item.getString("mask_id") == message.maskId && SafeJsonGetters.c(item, "works_type", true) == message.worksType
            }

            if (target is JSONObject)
                // Only the stored object changes; no list update method is called here.
                target.put("is_favorited", message.isFav)
        }
    }

    override fun <T> receiveEvent(event: EventMessage<T>) {
        // 事件码 1201 且目标为本页面时，列表回到顶部
        if (event.a() == 1201 && event.b() is String) {
            // Only events whose payload equals this class's simple name, "MineLikeFragment",
            // scroll this list.
            if (event.b() == javaClass.simpleName) {
                main.onPropertyChanged(0, "List:method:scrollToTop")
            }
        }
    }
}
