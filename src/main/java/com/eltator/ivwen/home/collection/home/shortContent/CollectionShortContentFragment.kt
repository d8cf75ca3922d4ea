/*
 * Hosts the collection short-content list: onCreateView builds a CollectionShortContentController
 * over a shared ShortContentListModel, and the pause and resume hooks forward visibility and
 * lifecycle calls to it. EventBus subscribers, all on the main thread, find FeedContentItems in
 * model.items, patch their JSON in place and tell the model which items changed. The controller
 * field is set only in onCreateView, while the event handlers touch only the model.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.umeng.apm.monitor.ChangeMemoNameMessage
import com.eltator.ivwen.home.collection.home.base.FeedContentItem
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class CollectionShortContentFragment : AbstractBaseFragment() {

    companion object {
        /**
         * The fragment starts with a non-null, empty arguments Bundle.
         */
        fun newInstance(): CollectionShortContentFragment {
            return CollectionShortContentFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Holds the controller, not an Android View; reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: CollectionShortContentController

    /**
     * Shared with the controller; the EventBus handlers mutate its items and call its notify
     * methods.
     */
    var model: ShortContentListModel = ShortContentListModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! and container!! throw if the fragment is detached or added without a parent
        // container.
        view = CollectionShortContentController(activity!!, this, model)
        view.build(inflater, container!!)
        // The controller is first built with the inflater and then told the host was created; its
        // rootView becomes this fragment's view.
        view.onHostCreate(activity!!, savedInstanceState)
        return view.rootView

    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        // The selection is dropped on every pause, before visibility is recomputed.
        model.selectedItems.clear()
        model.setVisible(isFragmentVisible())
        // activity?.let skips the controller callback when the fragment has no activity.
        activity?.let {
            view.onHostPause(it)
        }
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        model.setVisible(isFragmentVisible())
        activity?.let {
            view.onHostResume(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        className = "ShortContent"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        // singleOrNull returns null both when no item matches and when two or more match, so
        // duplicated mask_id and works_type pairs get no update.
        val index = model.items.filterIsInstance<FeedContentItem>().singleOrNull {
            it.jsonObject.getString("mask_id") == message.maskId && it.jsonObject.getIntValue("works_type") == message.worksType
        }
        index?.let {
                val jsonData = it.jsonObject
                // getIntValue yields 0 for a missing key, so a missing count becomes 1.
                jsonData.put("comment_count", jsonData.getIntValue("comment_count") + 1)
                if (message.isShare) {
                    // A comment that is also a share bumps both counters, e.g. 4 comments and 2
                    // shares become 5 and 3.
                    jsonData.put("share_count", jsonData.getIntValue("share_count") + 1)
                }
                model.notifyItemChanged(jsonData)
            }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val index = model.items.filterIsInstance<FeedContentItem>().singleOrNull {
            it.jsonObject.getString("mask_id") == message.maskId && it.jsonObject.getIntValue("works_type") == message.worksType
        }
        index?.let {
                val jsonData = it.jsonObject
                // When commandId equals the removed comment's id, its replies are subtracted too:
                // comment_count 10, reply_count 2 and reply_total 3 give 10 - 2 - 3 - 1 = 4.
                if (message.commandId == message.comment.getLongValue("id")) {
                    jsonData.put("comment_count", jsonData.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1)
                } else {
                    // Otherwise only the single comment is subtracted.
                    jsonData.put("comment_count", jsonData.getIntValue("comment_count") - 1)
                }
                model.notifyItemChanged(jsonData)
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val index = model.items.filterIsInstance<FeedContentItem>().singleOrNull {
            it.jsonObject.getString("mask_id") == event.mask_id && it.jsonObject.getIntValue("works_type") == event.works_type
        }
        index?.let {
            when (event.event) {
                // refresh counters and follow state of the item
                0 -> {
                    var needUpdate = false
                    val jsonData = it.jsonObject
                    // Counters are copied from the event only when any of the four differs, so an
                    // identical event causes no redraw.
                    if (jsonData.getIntValue("is_praised") != event.is_parised
                        || jsonData.getIntValue("praise_count") != event.parise_cout
                        || jsonData.getIntValue("comment_count") != event.comment_count
                        || jsonData.getIntValue("share_count") != event.share_count) {
                        jsonData.put("is_praised", event.is_parised)
                        jsonData.put("praise_count", event.parise_cout)
                        jsonData.put("comment_count", event.comment_count)
                        jsonData.put("share_count", event.share_count)
                        needUpdate = true
                    }
                    // 关注状态变更
                    if (event.relation_type != -1 && event.relation_type != jsonData.getJSONObject("author")?.getIntValue("relation_type")) {
                        // A relation_type of -1 skips this branch; otherwise every item whose
                        // author id, at author or at work_info.author, equals this item's author
                        // id gets the new relation_type.
                        val list = mutableListOf<Int>()
                        model.items.filterIsInstance<FeedContentItem>().forEach { feedContentItem ->
                            if (jsonData.getJSONObject("author")?.getString("id") == feedContentItem.jsonObject.getJSONObject("author")?.getString("id")
                                || jsonData.getJSONObject("author")?.getString("id") == feedContentItem.jsonObject.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")) {
                                val item = feedContentItem.jsonObject
                                // indexOf gives the position of the first equal item, and that
                                // position is what gets notified.
                                list.add(model.items.indexOf(feedContentItem))
                                // Items with a top-level author key are patched there; the rest
                                // fall back to work_info.author.
                                if (item.containsKey("author")) {
                                    item.getJSONObject("author")?.put("relation_type", event.relation_type)
                                } else {
                                    item.getJSONObject("work_info")?.getJSONObject("author")?.put("relation_type", event.relation_type)
                                }
                            }
                        }
                        model.notifyItemsChanged(list)
                        // Returning skips the single-item notify below, but the matched item
                        // always compares equal to its own author id, so its index is already in
                        // list and its counter changes are redrawn too.
                        return
                    }
                    if (needUpdate) {
                        model.notifyItemChanged(jsonData)
                    }
                }
                // Event 1 removes the matched item from the model; other event codes do nothing.
                1 -> {
                    val jsonData = it.jsonObject
                    model.removeItem(jsonData)
                }
                else -> {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: ChangeMemoNameMessage) {
        // This handler matches every item by author id rather than a single item, and it does not
        // look at work_info.author.
        val array = model.items.filter {
            it is FeedContentItem && it.jsonObject.getJSONObject("author")?.getString("id") == event.userId
        }
        if (array.isNotEmpty()) {
            val list = mutableListOf<Int>()
            array.forEach { feedContentItem ->
                if (feedContentItem is FeedContentItem) {
                    list.add(model.items.indexOf(feedContentItem))
                    val item = feedContentItem.jsonObject
                    // The filter above kept only items whose author id equals event.userId.
                    item.getJSONObject("author").put("memo_name", event.memoName)
                }
            }
            model.notifyItemsChanged(list)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // All three fields must be set (a non-empty maskId, plus worksType and isFav at least 0)
        // before any lookup.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            val list = model.items.filterIsInstance<FeedContentItem>()
            val item = list.singleOrNull {
                it.jsonObject.getString("mask_id") == message.maskId && SafeJsonGetters.c(it.jsonObject, "works_type", true) == message.worksType
            }
            item?.let {
                // Only the JSON flag changes; this handler calls no model notify method.
                it.jsonObject.put("is_favorited", message.isFav)
            }
        }

    }

}
