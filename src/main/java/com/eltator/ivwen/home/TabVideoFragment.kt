/*
 * Hosts a home-screen video list inside a fragment, delegating view building and teardown to
 * HomeVideoController while keeping the list model in step with app-wide events. Property changes
 * from the model's notifier trigger refreshes, and EventBus messages about comments, praise,
 * shares, deletions and playback locate the matching item by mask_id and works_type, mutate its
 * JSONObject in place and push it back through updateItem. onCreate must run before onCreateView
 * so tabState exists, and the listener is added in onCreateView and removed in onDestroyView.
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
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.ui.HomeVideoController
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.other.ArticleUpdateMessage
import com.eltator.ivwen.mpcommon.bean.other.MainTabModel
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class TabVideoFragment : BaseFragmentTwo() {
    lateinit var tabState : MainTabModel
    /**
     * Never assigned in this class; it must be set before onCreateView or the listener, or reading
     * it throws UninitializedPropertyAccessException.
     */
    lateinit var model : HomeDiscoverTabModel.HomeVideoModel
    lateinit var main: HomeVideoController

    /**
     * A bottom-tab click refreshes only when this fragment's view exists and is visible, so clicks
     * aimed at other tabs are ignored; a sign notification refreshes regardless of visibility.
     */
    private val listener: NotifyPropertyChanged.OnPropertyChangedListener = NotifyPropertyChanged.OnPropertyChangedListener { source, prop ->
        when (prop) {
            "home:bottom:tab:onclick" -> {
                if (this.isViewCreated && this.isVisibleToUser) {
                    model.refresh()
                }
            }
            "home:sign" -> {
                model.refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both ViewModels are scoped to the activity, so this fragment shares tabState with its
        // siblings; a missing activity aborts creation with an exception.
        activity?.run {
            tabState = ViewModelProviders.of(this)[MainTabModel::class.java]
            ViewModelProviders.of(this)[DiscoverComponentViewModel::class.java].component.discover().inject(this@TabVideoFragment)
        } ?: throw Exception("Invalid Activity")
    }

    override fun needsLazyLoad(): Boolean {
        return false
    }

    override fun loadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered on every view creation and paired with the removal in onDestroyView, so
        // recreated views do not stack duplicate listeners.
        model.getPropertyNotifier().addOnPropertyChangedListener(listener)
        return activity?.run {
            main = HomeVideoController(this, model)
            // Throws if the fragment is created without a parent container.
            main.onCreateView(inflater, container!!)
            main.onCreate(activity!!, null)
            main.rootView
        }
    }

    override fun onDestroyView() {
        // The controller is torn down before the listener is removed and before the base class
        // destroys the view.
        main.onDestroy(activity!!)
        model.getPropertyNotifier().removeOnPropertyChangedListener(listener)
        super.onDestroyView()
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        val adp = model.getListModel()
        // singleOrNull yields null when no item or more than one item matches, so duplicated
        // entries are left unchanged.
        val toChange = adp.items.singleOrNull {
            val d = it as JSONObject
            val category = d.getString("mask_id") == message.maskId && d.getIntValue("works_type") == message.worksType
            category
        }
        if (toChange != null) {
            val workItem = toChange as JSONObject
            workItem["comment_count"] = workItem.getIntValue("comment_count").plus(1)
            // A comment posted as a share also bumps the share count, e.g. comment_count 4 and
            // share_count 2 become 5 and 3.
            if(message.isShare){
                workItem["share_count"] = workItem.getIntValue("share_count").plus(1)
            }
            adp.updateItem(workItem)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val adp = model.getListModel()
        val toChange = adp.items.singleOrNull {
            val d = it as JSONObject
            val category = d.getString("mask_id") == message.maskId && d.getIntValue("works_type") == message.worksType
            category
        }
        if (toChange != null) {
            val workItem = toChange as JSONObject
            if (message.commandId == message.comment.getLongValue("id")) { // 主评论
                // Removing a top-level comment also drops its replies: with comment_count 10,
                // reply_count 2 and reply_total 3 the item goes to 10 - 2 - 3 - 1 = 4.
                workItem["comment_count"] = workItem.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1
            } else {
                // Removing a reply subtracts only itself, so 10 becomes 9.
                workItem["comment_count"] = workItem.getIntValue("comment_count") - 1
            }
            adp.updateItem(workItem)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val adp = model.getListModel()
        val workItem = adp.items.singleOrNull {
            val d = it as JSONObject
            val category = d.getString("mask_id") == event.mask_id && d.getIntValue("works_type") == event.works_type
            category
        }
        if (workItem != null) {
            when (event.event) {
                // state of the item changed
                0 -> {
                    val wi: JSONObject = workItem as JSONObject
                    // A relation_type of -1 means no relation change; the item is rewritten only
                    // when the relation or one of the counters differs, avoiding needless list
                    // updates.
                    if(event.relation_type != -1 || wi.getIntValue("is_praised")!= event.is_parised
                            || wi.getIntValue("praise_count") != event.parise_cout
                            || wi.getIntValue("comment_count") != event.comment_count
                            || wi.getIntValue("share_count") != event.share_count){
                                if(event.relation_type != -1){
                                    val author = wi.getJSONObject("author")
                                    // The safe call skips the relation update when the item has no
                                    // author object.
                                    author?.put("relation_type",event.relation_type)
                                }
                        wi.put("is_praised",event.is_parised)
                        wi.put("praise_count",event.parise_cout)
                        wi.put("comment_count",event.comment_count)
                        wi.put("share_count",event.share_count)
                        adp.updateItem(wi)
                    }
                }
                // item was deleted
                1 -> {
                    adp.removeItem(workItem as JSONObject)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleUpdateMessage) {
        val adp = model.getListModel()
        val toChange = adp.items.singleOrNull {
            val d = it as JSONObject
            // Only items whose works_type is 1 are matched here, and all four counters are
            // overwritten with the message's values without comparing first.
            val category = d.getString("mask_id") == message.articleId && d.getIntValue("works_type") == 1
            category
        }
        if (toChange != null) {
            val wi = toChange as JSONObject
            wi["is_praised"] = message.isPraised
            wi["comment_count"] = message.commentCount
            wi["praise_count"] = message.praiseCount
            wi["share_count"] = message.shareCount
            adp.updateItem(wi)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: SyncVideoInfoEvent) {
        AppLog.g("tag","VideoPlayerView and SyncVideoInfoEvent")
        // Playback sync is applied only while the shared tab index is 0; otherwise the event is
        // dropped.
        if(tabState.index != 0){
            return
        }
        val adp = model.getListModel()
        val toChange = adp.items.singleOrNull {
            val d = it as JSONObject
            val category = d.getString("mask_id") == message.maskId && d.getIntValue("works_type") == message.worksType
            category
        }
        if (toChange != null) {
            val wi = toChange as JSONObject
            // The playback position and playing flag are stored on the item itself, so the row can
            // pick them up when updateItem redraws it.
            wi["playerPos"] = message.currentPosition
            wi["playerState"] = message.isPlaying
            adp.updateItem(wi)
        }
    }

    var classTag: Int = 10
    var classTagName: String = "影集"

    companion object {
        private val ARG_PARAM1 = "id"
        private val ARG_PARAM2 = "tag_name"
    }
}
