/*
 * Shows a feed list for one author, either the signed-in user's own feed or another author's,
 * using an injected MineFollowingModel and a MineFollowingController that builds the views.
 * onCreate must run first: it injects the model and fills authorId, isAnother and the source
 * labels from the fragment arguments. onCreateView then builds the controller, and the visibility,
 * resume and pause callbacks forward state to the controller and the model. The EventBus
 * subscribers run on the main thread. They find feed items in model.adapterModel, which are
 * JSONObjects matched by mask_id and works_type, edit their fields in place, and then redraw one
 * item, refresh the list, remove an item or reload.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.umeng.apm.monitor.ChangeMemoNameMessage
import com.umeng.apm.monitor.EventArticleDelete
import com.umeng.apm.monitor.EventArticleForceDelete
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.MeipianLoginMessage
import com.umeng.apm.monitor.MeipianLogoutMessage
import com.umeng.apm.monitor.PraiseMessage
import com.umeng.apm.monitor.ShareMessage
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.MineFollowingModel
import com.eltator.ivwen.home.ui.MineFollowingController
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnToTopMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageWorksPublish
import com.eltator.ivwen.mpcommon.bean.eventbus.MineRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mpcommon.bean.other.MainTabModel
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.getIntValue
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MineFollowingFragment : AbstractBaseFragment() {

    companion object {
        private const val ARG_PARAM1 = "id"
        private const val ARG_PARAM2 = "tag_name"
    }

    /**
     * Set only in onCreateView, so onVisibilityChanged, onDestroyView and receiveEvent need the
     * view to have been created first.
     */
    lateinit var main: StatefulViewController<*>
    lateinit var tabState: MainTabModel


    @Inject
    lateinit var model: MineFollowingModel

    /**
     * Parsed from the "appBarHeight" argument, which is given as a string. It stays 0 when that
     * argument is absent and is passed as the value in every visibility notification to the
     * controller.
     */
    private var height: Int = 0

    /**
     * Compared with SyncVideoInfoEvent.sourcePath so that only playback syncs tagged for this
     * screen are applied. onCreate sets it to "other_dynamic" for another author's feed.
     */
    var sourcePath:String = "mine_dynamic"

    /**
     * Injection must happen before any model field is set. Without a host activity this throws, so
     * the model is always initialized after a successful onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            tabState = ViewModelProviders.of(it).get(MainTabModel::class.java)
            ViewModelProviders.of(it).get(DiscoverComponentViewModel::class.java).component.inject(this)
            // Without an "author_id" argument the feed defaults to the currently signed-in user's
            // id.
            model.authorId = arguments?.getString("author_id") ?: AccountSpUtils.getInstance().userID
            model.isAnother = arguments?.getBoolean("is_another", false)?:false
            sourcePath = if(model.isAnother) "other_dynamic" else "mine_dynamic"
            className = if(model.isAnother) "OtherColumnDynamic" else "MyColumnDynamic"
            if(arguments?.containsKey("appBarHeight") == true){
                // The !! relies on the containsKey check just above. A non-numeric string makes
                // toInt throw NumberFormatException.
                height = arguments?.getString("appBarHeight")!!.toInt()
            }
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            // container!! assumes the fragment is always attached to a parent view group. The
            // controller is given the host activity so it can follow the host's lifecycle.
            main = MineFollowingController(it, model).apply {
                build(inflater, container!!)
                onHostCreate(it, savedInstanceState)
            }
            return main.rootView
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // The visibility is encoded in the property name, and the stored app bar height goes with
        // it as the value.
        main.onPropertyChanged(height,if (visible) "Fragment:isFragmentVisible" else "Fragment:isFragmentInVisible")
    }

    override fun onDestroyView() {
        // Lets the controller release whatever it tied to the host activity before the fragment's
        // view goes away.
        activity!!.let { main.onHostDestroy(it) }
        super.onDestroyView()
    }


    /**
     * This hint can arrive before onCreate has injected the model, hence the isInitialized check
     * below. Any video that is playing is paused on every hint change, whether the fragment is
     * shown or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (GSYVideoManager.instance() != null && GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }

        if (this::model.isInitialized) {
            // isLoading follows visibility. The monitor action is dispatched only when the
            // fragment becomes visible.
            model.isLoading = isVisibleToUser
            if (isVisibleToUser)
                model.dispatchAction("MPDataList:event:monitor")
        }
    }


    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        if (this::model.isInitialized) {
            // On every resume the publish-task load is dispatched and loading is switched back on.
            // onFragmentPause switches it off.
            model.dispatchAction("Task:publish:load")
            model.isLoading = true
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        if (GSYVideoManager.instance() != null && GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }

        if (this::model.isInitialized) {
            model.isLoading = false
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: MeipianLoginMessage) {
        // Only the user's own feed follows account changes. The argument is rewritten as well, so
        // a fragment rebuilt from its arguments shows the same author.
        if (!model.isAnother) {
            arguments?.putString("author_id",AccountSpUtils.getInstance().userID)
            model.authorId = AccountSpUtils.getInstance().userID
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: MeipianLogoutMessage) {
        if (!model.isAnother) {
            // After logout the feed is reloaded for the fixed author id "1000".
            arguments?.putString("author_id","1000")
            model.authorId = "1000"
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseStateChange(event: PraiseMessage?) {
        if (event == null)
            return
        // Events with works_type 0 are ignored.
        if (event.worksType == 0)
            return

        val adapter = model.adapterModel

        // singleOrNull yields null when no item or more than one item matches, and in both cases
        // nothing is changed.
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == event.maskId && it.getIntValue("works_type") == event.worksType
        }?.let {
            (it as JSONObject)["is_praised"] = event.isPraise
            // The count moves by one in the praise direction and is clamped at zero. For example,
            // an un-praise on a count of 0 gives -1, which is then reset to 0.
            it["praise_count"] = if (event.isPraise) it.getIntValue("praise_count") + 1 else it.getIntValue("praise_count") - 1
            if (it.getIntValue("praise_count", true) < 0)
                it["praise_count"] = 0
            adapter.updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareStateChange(event: ShareMessage?) {
        if (event == null)
            return
        // Events whose b() is 0 are dropped. a() and b() are matched against mask_id and
        // works_type.
        if (event.b() == 0)
            return

        val adapter = model.adapterModel

        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == event.a() && it.getIntValue("works_type") == event.b()
        }?.let {
            (it as JSONObject)["share_count"] = it.getIntValue("share_count") + 1
            adapter.updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        val adapter = model.adapterModel
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        }?.let {
            (it as JSONObject)["comment_count"] = it.getIntValue("comment_count") + 1
            // A comment posted together with a share also raises share_count by one.
            if (message.isShare)
                it["share_count"] = it.getIntValue("share_count") + 1
            adapter.updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val adapter = model.adapterModel
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        }?.let {
            AppLogger.logVerbose2("MineFollowingFragment", (it as JSONObject).getString("comment_count"))
            // When the removed comment is the top comment itself, its replies go with it. For
            // example, comment_count 10, reply_count 2 and reply_total 3 give 10 - 2 - 3 - 1 = 4.
            // Otherwise only one comment is removed. Unlike the praise count, this value is not
            // clamped at zero.
            if(message.commandId == message.comment.getLongValue("id")) {
                it["comment_count"] = it.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1
            }else{
                AppLogger.logVerbose2("MineFollowingFragment", "comment_count - 1")
                it["comment_count"] = it.getIntValue("comment_count") - 1
            }
            AppLogger.logVerbose2("MineFollowingFragment", it.getString("comment_count"))
            adapter.updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val adapter = model.adapterModel
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == event.mask_id && it.getIntValue("works_type") == event.works_type
        }?.let {
            // event 0 syncs the bottom bar state from the event, and event 1 removes the item from
            // the list.
            if (event.event == 0) {
                var updateBottomStateFlag = false
                // The four fields are overwritten together, and only when at least one of them
                // differs. The flag records that the item needs redrawing.
                if ((it as JSONObject).getIntValue("is_praised") != event.is_parised ||
                        it.getIntValue("praise_count") != event.parise_cout ||
                        it.getIntValue("comment_count") != event.comment_count ||
                        it.getIntValue("share_count") != event.share_count) {
                    it["is_praised"] = event.is_parised
                    it["praise_count"] = event.parise_cout
                    it["comment_count"] = event.comment_count
                    it["share_count"] = event.share_count
                    updateBottomStateFlag = true
                }

                // A relation_type of -1 carries no relation change, so the single item is redrawn
                // only if its counts changed.
                if (event.relation_type == -1) {
                    if (updateBottomStateFlag) {
                        adapter.updateItem(it)
                    }

                } else {
                    val relationType = event.relation_type
                    // A changed relation affects every item by the same author, so the whole list
                    // is refreshed instead of one item. That refresh also shows any count changes
                    // made above.
                    if (relationType != it.getJSONObject("author")?.getIntValue("relation_type")) {
                        // Update the relation on every item by the same author, whether it is the item's own author or that of its work
                        val s1 = it.getJSONObject("author")?.getString("id") ?: it.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                        // When s1 is null, no item matches and the refresh only redraws the list.
                        val itemList = adapter.items.filter { item ->
                            val id = (item as JSONObject).getJSONObject("author")?.getString("id")
                            s1 != null && (s1 == id || s1 == item.getJSONObject("work_info")?.getJSONObject("author")?.getString("id"))
                        }
                        itemList.forEach { item ->
                            if ((item as JSONObject).containsKey("author") && item.getJSONObject("author")?.getString("id") == s1) {
                                item.getJSONObject("author")?.set("relation_type", event.relation_type)
                            } else {
                                item.getJSONObject("work_info")?.getJSONObject("author")?.set("relation_type", event.relation_type)
                            }
                        }
                        adapter.refreshList()
                    } else {
                        if (updateBottomStateFlag) {
                            adapter.updateItem(it)
                        }
                    }
                }
            }else if(event.event == 1){
                adapter.removeItem(it as JSONObject)
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(eventArticleChanged: MessageWorksPublish?) {
        if (eventArticleChanged == null)
            return
        model.load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: EventArticleDelete) {
        val adapter = model.adapterModel
        // Only items with works_type 1 are removed for this delete event, matched by a(). The
        // force-delete handler below does the same with maskId.
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.a() && it.getIntValue("works_type") == 1
        }?.let {
            adapter.removeItem(it as JSONObject)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: EventArticleForceDelete) {
        val adapter = model.adapterModel
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == 1
        }?.let {
            adapter.removeItem(it as JSONObject)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: MineRefreshMessage) {
        // Reloads only while the fragment is visible and model.isVisable is false. The column
        // refresh below uses the same check.
        if (!model.isVisable && isFragmentVisible()) {
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnRefreshMessage) {
        if (!model.isVisable && isFragmentVisible()) {
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnToTopMessage) {
        // Only the visible instance scrolls, through a model action rather than a direct call on
        // the controller.
        if (isFragmentVisible()) {
            model.dispatchAction("List:method:scrollToTop")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: SyncVideoInfoEvent) {
        // Syncs tagged for another screen are ignored.
        if(sourcePath!= message.sourcePath)
            return
        val adapter = model.adapterModel
        adapter.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        }?.let { item ->
            (item as JSONObject)["playerPos"] = message.currentPosition
            item["playerState"] = message.isPlaying
            adapter.updateItem(item)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: ChangeMemoNameMessage) {
        AppLogger.logVerbose2("MineFollowingFragment",model.authorId)
        val adapter = model.adapterModel
        // Unlike the single-item handlers, every item whose author id matches is changed, followed
        // by one list refresh. Nothing is refreshed when no item matches.
        val items = adapter.items.filter {
            (it as JSONObject).getJSONObject("author")?.getString("id") == event.userId
        }
        if(items.isNotEmpty()){
            // The memo name is written into each matching item's author object.
            items.forEach { if (it is JSONObject) it.getJSONObject("author")!!["memo_name"] = event.memoName }
            adapter.refreshList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // An empty maskId, or a negative worksType or isFav, is rejected. For a match only the
        // item's is_favorited field changes, and no adapter call follows.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            model.adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == message.maskId && it.getIntValue("works_type", true) == message.worksType }
                    ?.let {
                        if (it is JSONObject) it["is_favorited"] = message.isFav
                    }
        }
    }


    // Scrolls the list to the top when a tab event names this fragment
    override fun <T> receiveEvent(event: EventMessage<T>) {
        // The event must carry a String equal to this class's simple name. Unlike
        // ColumnToTopMessage, it calls the controller directly and does not check visibility.
        if (event.code == 1201 && event.data is String && event.data == this.javaClass.simpleName) {
            main.onPropertyChanged(0, "List:method:scrollToTop")
        }
    }
}
