/*
 * Shows a feed of followed content and keeps its rows in step with changes made elsewhere in the
 * app. onCreate prepares the FocusOnModel and loads its cached data, then onCreateView builds a
 * FocusOnController around that same model, so the lateinit view exists only after onCreateView.
 * The EventBus handlers run on the main thread. Each finds the matching FeedContentItem in
 * model.items by mask_id and works_type, edits that item's JSON in place and asks the model to
 * redraw the changed rows.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.collection.home.base.FeedContentItem
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.umeng.apm.monitor.ChangeMemoNameMessage
import com.umeng.apm.monitor.PraiseMessage
import com.umeng.apm.monitor.ShareMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class FocusOnFragment : AbstractBaseFragment() {

    /**
     * Assigned in onCreateView; the resume and pause callbacks read it, so they must not run
     * before the view is built.
     */
    private lateinit var view: FocusOnController

    val model = FocusOnModel()
    private var viewCache: HashMap<Any?, Any?>? = null

    companion object {
        /**
         * Attaches an empty Bundle so that arguments is non-null from the start.
         */
        fun newInstance(): FocusOnFragment {
            val fragment = FocusOnFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment and the model get the same class name, and it is set before loadCacheData
        // runs.
        className = "TopicTabFollow"
        model.className = "TopicTabFollow"
        model.loadCacheData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! and container!! throw if the fragment is detached or has no parent container.
        // The controller is built before onHostCreate is called, and its rootView is the view
        // returned below.
        view = FocusOnController(activity!!, this, model)
        view.build(inflater, container!!)
        view.onHostCreate(activity!!, savedInstanceState)

        return view.rootView
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        // Visibility is pushed to the model and selections are dropped on every resume, whether
        // visible or not.
        model.setVisible(isFragmentVisible())
        model.selectedItems.clear()
       if(isFragmentVisible()){
           if(isFirst){
               // Only on the first visible resume with no loaded dataList is every registered
               // scroll listener sent state 2.
               if(model.focusOnItem.dataList.isEmpty()){
                   view.topicAdapterDataSetChanges.forEach {
                       it.onScrollStateChanged(2)
                   }
               }
           }
       }

        if (activity != null) {
            view.onHostPause(activity!!)
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        model.setVisible(isFragmentVisible())
        if (activity != null) {
            view.onHostResume(activity!!)
        }
    }

    /**
     * 更新点赞状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseStateChange(data: PraiseMessage?) {
        if (data == null) return
        if (data.worksType == 0) return
        // 仅在恰好匹配一条时更新
        model.items.singleOrNull {
            if (it !is FeedContentItem) return@singleOrNull false
            val maskID = it.jsonObject.getString("mask_id")
            val worksType = it.jsonObject.getIntValue("works_type")
            maskID == data.maskId && worksType == data.worksType
        }?.let {
            val cell = (it as FeedContentItem).jsonObject
            cell.put("is_praised", data.isPraise)
            cell.put(
                "praise_count",
                if (data.isPraise) cell.getIntValue("praise_count") + 1 else cell.getIntValue("praise_count") - 1
            )
            // When this reading of praise_count is below zero, the count is reset to 0.
            if (SafeJsonGetters.c(cell, "praise_count", true) < 0) {
                cell.put("praise_count", 0)
            }
            model.notifyItemChanged(cell)
        }
    }

    /**
     * 更新分享状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareStateChange(data: ShareMessage?) {
        if (data == null) return
        // A works type of 0 is ignored, as in the praise handler.
        if (data.b() == 0) return
        model.items.singleOrNull {
            if (it !is FeedContentItem) return@singleOrNull false
            val maskID = it.jsonObject.getString("mask_id")
            val worksType = it.jsonObject.getIntValue("works_type")
            maskID == data.getMaskId() && worksType == data.b()
        }?.let {
            val cell = (it as FeedContentItem).jsonObject
            // Each share message adds exactly one to share_count; the value is never recomputed.
            cell.put("share_count", cell.getIntValue("share_count") + 1)
            model.notifyItemChanged(cell)
        }
    }

    /**
     * 刷型数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        model.items.singleOrNull {
            if (it !is FeedContentItem) return@singleOrNull false
            val maskID = it.jsonObject.getString("mask_id")
            val worksType = it.jsonObject.getIntValue("works_type")
            maskID == message.maskId && worksType == message.worksType
        }?.let {
            if (it is FeedContentItem) {
                val cell = it.jsonObject
                cell.put("comment_count", cell.getIntValue("comment_count") + 1)
                // A comment posted together with a share also bumps share_count.
                if (message.isShare) {
                    cell.put("share_count", cell.getIntValue("share_count") + 1)
                }
                model.notifyItemChanged(cell)
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        model.items.singleOrNull {
            if (it !is FeedContentItem) return@singleOrNull false
            val maskID = it.jsonObject.getString("mask_id")
            val worksType = it.jsonObject.getIntValue("works_type")
            maskID == message.maskId && worksType == message.worksType
        }?.let {
            if (it is FeedContentItem) {
                val cell = it.jsonObject
                // If the removed comment is the top-level one, its replies go with it. For
                // example, comment_count 10 with reply_count 2 and reply_total 3 becomes 10 - 2 -
                // 3 - 1 = 4. Otherwise, removing one reply subtracts one.
                if (message.commandId == message.comment.getLongValue("id")
                ) {
                    cell.put(
                        "comment_count",
                        cell.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue(
                            "reply_total"
                        ) - 1
                    )
                } else {
                    cell.put("comment_count", cell.getIntValue("comment_count") - 1)
                }
                model.notifyItemChanged(cell)
            }
        }
    }

    /**
     * 刷信息流信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        // Set only when a counter differs, so a matching event with identical numbers causes no
        // redraw.
        var needNotify = false
        val item =
            model.items.singleOrNull {
                if (it !is FeedContentItem) return@singleOrNull false
                val maskID = it.jsonObject.getString("mask_id")
                val worksType = it.jsonObject.getIntValue("works_type")
                maskID == event.mask_id && worksType == event.works_type
            }
        if (item is FeedContentItem) {
            val cell = item.jsonObject
            when (event.event) {
                // Event 0 copies the praise, comment and share numbers from the event. Event 1
                // removes the row, and any other event code is ignored.
                0 -> {
                    if (cell.getIntValue("is_praised") != event.is_parised || cell.getIntValue("praise_count") != event.parise_cout || cell.getIntValue(
                            "comment_count"
                        ) != event.comment_count || cell.getIntValue("share_count") != event.share_count
                    ) {
                        cell.put("is_praised", event.is_parised)
                        cell.put("praise_count", event.parise_cout)
                        cell.put("comment_count", event.comment_count)
                        cell.put("share_count", event.share_count)
                        needNotify = true
                    }
                    // -1 表示不更新关注关系
                    if (event.relation_type != -1) {
                        val updateRelationType = event.relation_type
                        val curRelationType = cell.getJSONObject("author")?.getIntValue("relation_type")
                        // A relation change applies to every row by the same author, not just the
                        // event's row.
                        if (updateRelationType != curRelationType) {
                            val affectCellIndexs = ArrayList<Int>()
                            model.items.filterIsInstance<FeedContentItem>().filter {
                                // The author id is read from the event's row. A row matches if its
                                // own author id, or the author id under work_info, is equal to it.
                                // The event's row therefore matches itself.
                                val eventMaskId = cell.getJSONObject("author")?.getString("id")
                                val maskId = it.jsonObject?.getJSONObject("author")?.getString("id")
                                // 匹配作者ID相等
                                eventMaskId == maskId || (eventMaskId == it.jsonObject.getJSONObject(
                                    "work_info"
                                )?.getJSONObject("author")?.getString("id"))
                            }.forEach {
                                affectCellIndexs += model.items.indexOf(it)
                                // Rows with an author key are updated there, and rows without one
                                // are updated under work_info.author.
                                if (it.jsonObject.containsKey("author")) {
                                    it.jsonObject.getJSONObject("author")
                                        ?.put("relation_type", event.relation_type)
                                } else {
                                    it.jsonObject.getJSONObject("work_info")?.getJSONObject("author")
                                        ?.put("relation_type", event.relation_type)
                                }
                            }
                            // The batch notify includes the event's row, and the early return
                            // skips the single-row notify below so that row is not redrawn twice.
                            model.notifyItemsChanged(affectCellIndexs)
                            return
                        }
                    }
                    if (needNotify) {
                        model.notifyItemChanged(
                            cell
                        )
                    }
                }
                1 -> {
                    model.removeItem(cell)
                }
            }
        }
    }

    /**
     * 更新备注名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: ChangeMemoNameMessage) {
        // Every row whose author id equals the event's userId is collected, not just one, because
        // a user can author many rows.
        model.items.filter {
            if (it is FeedContentItem) {
                it.jsonObject?.getJSONObject("author")?.getString("id") == event.userId
            } else {
                false
            }
        }.takeIf { it.isNotEmpty() }?.let {
            val affectCellIndexs = ArrayList<Int>()
            it.forEach() {
                if (it is FeedContentItem) {
                    affectCellIndexs += model.items.indexOf(it)
                    // memo_name is written straight into the author JSON, and the collected
                    // indices are redrawn together afterwards.
                    it.jsonObject.getJSONObject("author")["memo_name"] = event.memoName
                }
            }
            model.notifyItemsChanged(affectCellIndexs)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // The update is skipped for an empty maskId or a negative worksType or isFav. This handler
        // reads works_type through SafeJsonGetters, while the other handlers use getIntValue.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            model.items.singleOrNull {
                if (it !is FeedContentItem) return@singleOrNull false
                val maskID = it.jsonObject.getString("mask_id")
                val worksType = SafeJsonGetters.c(it.jsonObject, "works_type", true)
                maskID == message.maskId && worksType == message.worksType
            }?.let {
                if (it is FeedContentItem) {
                    // is_favorited is set to the isFav number as received.
                    it.jsonObject.put(
                        "is_favorited", message.isFav
                    )
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared with the view, so nothing held in it outlives the view hierarchy.
        clearViewCache()
    }
}
