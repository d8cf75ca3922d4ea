/*
 * Binds one row of a MultiType list. The row holds a title, an optional right-hand link that opens
 * the channel route, and either a horizontal image strip or an empty-state layout. The payload
 * overload of onBindViewHolder does all binding: it builds a new layout manager and
 * TopicSimpleImageAdapter, restores the scroll state saved on the TopicFocusItem, and registers an
 * ExposureCallback when the controller is a CollectionDiscoverController or FocusOnController.
 * exposure is reached from the strip's idle scroll state and from those callbacks. It saves scroll
 * state back into the item, runs pendingAction at the strip's end, and tracks each topic's
 * exposure once.
 */
package com.eltator.ivwen.home.collection.home.recommend.binder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.discover.CollectionDiscoverController
import com.eltator.ivwen.home.collection.home.focusOn.FocusOnController
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.utils.ScrollSpeedLinearLayoutManger
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.bct

/**
 * The activity supplies resources, routing and layout managers; the controller is only
 * type-checked to decide where exposure callbacks are registered.
 */
class TopicFocusOnItemHolder(val activity: FragmentActivity, val topicRecommendController: ModelBoundViewController<*>) :
        ItemViewBinder<TopicFocusItem, TopicFocusOnItemHolder.FocusOnItemBinderHolder>() {
    /**
     * Replaced on every full bind of a shown strip, so it refers to the adapter of the most
     * recently bound row.
     */
    private var topicSimpleImageAdapter: TopicSimpleImageAdapter? = null
    /**
     * Set at creation and again on each full bind, so it holds the holder touched last.
     */
    private lateinit var mHolder: FocusOnItemBinderHolder


    /**
     * Pixel width handed to every TopicSimpleImageAdapter; it is computed once per binder, from
     * the screen width at construction.
     */
    val imageWidth: Int

    init {

        // Lays out four and a half images across the width left after ViewMetrics.a(75), so the last one
        // is cut in half. For example, a 1080 px screen with ViewMetrics.a(75) = 225 gives 855 / 4.5 = 190
        // px. toInt truncates the result.
        imageWidth = ((DensityUtils.getScreenWidth(activity) - ViewMetrics.a(75)) / 4.5).toInt()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FocusOnItemBinderHolder {
        // Inflated without attaching to parent, since RecyclerView adds the item view itself.
        val view = inflater.inflate(R.layout.item_topic_focus_on_layout, parent, false)
        val focusOnItemHolder = FocusOnItemBinderHolder(view)
        mHolder = focusOnItemHolder
        return focusOnItemHolder
    }

    /**
     * All binding happens in the payload overload below; this overload does nothing.
     */
    override fun onBindViewHolder(holder: FocusOnItemBinderHolder, item: TopicFocusItem) {

    }


    override fun onBindViewHolder(
            holder: FocusOnItemBinderHolder,
            item: TopicFocusItem,
            payloads: List<Any>
    ) {
        // A partial update with any String payload skips the whole rebind and leaves views and the
        // registered callback as they are. Empty or non-String payloads fall through to a full
        // bind.
        if (payloads.isNotEmpty() && payloads.any {
                    it is String
                }) {
            return
        }

        mHolder = holder

        holder.title.text = item.title
        var topicList = item.dataList
        // The link shows only with a non-empty description, at least one topic and bct.a().z()
        // returning false. Every other case hides it.
        if (item.rightDes.isNotEmpty() && topicList.isNotEmpty()) {
            if (!bct.a().z()) {
                holder.layoutRight.visibility = View.VISIBLE
                holder.btnRightDes.text = item.rightDes

            } else {
                holder.layoutRight.visibility = View.GONE
            }
        } else {
            holder.layoutRight.visibility = View.GONE

        }

        // The listener is set whether or not the link is visible; it opens the channel route with
        // type "0" and a fixed title.
        holder.layoutRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "0")
            bundle.putString("title", "全部订阅")
            RouterWrapper.startActivity(activity, "/collection/channel", bundle)
        }
        var topPlaceholder = holder.itemView.findViewById<View>(R.id.top_placeholder)
        topPlaceholder.visibility = if (item.hideTopPlaceholder) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Reset first so that each branch below decides the empty-state layout again for a
        // recycled holder.
        holder.layoutTopicNoFocus.visibility = View.GONE
        if (topicList.isNotEmpty() && topicList!!.size > 0) {
            // When bct.a().z() is true, any title except the literal checked here shows the
            // empty-state layout instead of the strip, even though topics exist.
            if (bct.a().z() && item.title != "最近浏览") {
                holder.recyclerView.visibility = View.GONE
                holder.viewLine.visibility = View.VISIBLE
                holder.layoutTopicNoFocus.visibility = View.VISIBLE


            } else {
                holder.recyclerView.visibility = View.VISIBLE
                holder.layoutTopicNoFocus.visibility = View.GONE
                holder.viewLine.visibility = View.VISIBLE
                // A pending reset zeroes the saved scroll, so the later scrollToPositionWithOffset
                // starts at the first topic. The flag is then cleared so later rebinds restore the
                // saved position instead.
                if (item.needsScrollReset) {
                    item.scrollPosition = 0
                    item.scrollOffset = 0
                }
                item.needsScrollReset = false
                // A new layout manager and adapter are made on every bind, which drops the strip's
                // own scroll; the position saved in the item is what brings it back.
                holder.recyclerView.layoutManager =
                        ScrollSpeedLinearLayoutManger(activity, 130).apply {
                            orientation = RecyclerView.HORIZONTAL
                        }
                // The module label chosen from the title here matches the ModuleID that exposure
                // reports for the same item.
                topicSimpleImageAdapter =
                        TopicSimpleImageAdapter(
                                activity,
                                item.dataList,
                                imageWidth,
                                if (item.title.contains("我订阅的话题")) "我关注的" else "最近浏览"
                        )
                holder.recyclerView.adapter = topicSimpleImageAdapter

                // Clearing first stops a recycled holder from keeping a listener that points at a
                // previously bound item.
                holder.recyclerView.clearOnScrollListeners()
                holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Only the idle state triggers exposure, so a fling yields one exposure
                        // pass when it stops.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (holder.recyclerView == null) {
                                return
                            }
                            exposure(recyclerView, item)
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    }
                })


                var layoutManager =
                        holder.recyclerView.layoutManager as ScrollSpeedLinearLayoutManger
                // Example: an item saved with position 3 and offset -40 reopens with topic 3
                // shifted 40 px left of the strip's start.
                layoutManager.scrollToPositionWithOffset(item.scrollPosition, item.scrollOffset)
            }
        } else {
            // An empty topic list always shows the empty-state layout and hides the strip.
            holder.recyclerView.visibility = View.GONE
            holder.viewLine.visibility = View.VISIBLE
            holder.layoutTopicNoFocus.visibility = View.VISIBLE

        }
        // isTopGap turns the divider into an 8 dp full-width band with a ViewMetrics.a(15) top
        // margin. Otherwise it is a 0.5 dp line inset 15 dp on each side.
        if (item.isTopGap) {
            holder.viewLine.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.height = DensityUtils.dp2px(8.0f, activity)
                params.marginStart = 0
                params.marginEnd = 0
                params.topMargin = ViewMetrics.a(15)
                it.layoutParams = params
                it.background = activity.resources.getDrawable(R.color.color_F1F2F6)
            }
        } else {
            holder.viewLine.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.height = DensityUtils.dp2px(0.5f, activity)
                params.marginStart = DensityUtils.dp2px(15.0f, activity)
                params.marginEnd = DensityUtils.dp2px(15.0f, activity)
                // lineTopMargin was read from the layout before any bind changed it, so a recycled
                // holder switching back from the gap style gets the original margin.
                params.topMargin = holder.lineTopMargin
                it.layoutParams = params
                it.background = activity.resources.getDrawable(R.color.color_E9EBEF)
            }
        }



        var recommendController = topicRecommendController
        if (recommendController is CollectionDiscoverController) {
            // The callback from this holder's previous bind is removed before a new one is added.
            // Each holder thus keeps at most one callback in the controller's list, and that
            // callback uses the current item.
            holder.exposureCallback?.let { recommendController.topicAdapterDataSetChanges.remove(it) }
            recommendController!!.topicAdapterDataSetChanges.add(object : ExposureCallback {
                override fun onScrollStateChanged(state: Int) {
                    // Only states 2 and 3 passed by the controller run exposure; any other value
                    // is ignored.
                    if (state == 2 || 3 == state) {
                        exposure(holder.recyclerView, item)
                    }
                }

                override fun onDataSetChanged() {}
            }.also { holder.exposureCallback = it })
        }

        if (recommendController is FocusOnController) {
            holder.exposureCallback?.let { recommendController.topicAdapterDataSetChanges.remove(it) }
            recommendController!!.topicAdapterDataSetChanges.add(object : ExposureCallback {
                override fun onScrollStateChanged(state: Int) {
                    if (state == 2 || 3 == state) {
                        // With the strip hidden, a button exposure is tracked only when the list
                        // is empty, the title matches and the find-more view is visible. It is not
                        // deduplicated, so it fires on every qualifying state.
                        if (holder.recyclerView.visibility == View.VISIBLE) {
                            exposure(holder.recyclerView, item)
                        } else {
                            if (item.dataList.isNullOrEmpty() && item.title.contains("我订阅的话题") && holder.findMoreTopic.visibility == View.VISIBLE) {
                                val um_key_button = JSONObject()
                                um_key_button["UM_Key_ButtonName"] = "去发现更多话题"
                                UmengTracker.track("UM_Event_ButtonExposure", um_key_button)
                            }
                        }
                    }
                }

                override fun onDataSetChanged() {}
            }.also { holder.exposureCallback = it })
        }
    }

    override fun onViewDetachedFromWindow(holder: FocusOnItemBinderHolder) {
        // Stops any running animation on the view as it leaves the window.
        holder.itemView.clearAnimation()

    }

    /**
     * Fires the item's pendingAction when the strip is at its end. It then saves the first
     * attached child's position and left edge into the item for the next bind. Finally it tracks
     * each visible topic not yet exposed.
     */
    fun exposure(recyclerView: RecyclerView, item: TopicFocusItem) {
        //上拉加载更多
        if (isSlideToBottom(recyclerView)) {
            // Runs on every exposure call made while the strip is at its end, not just once; a
            // null pendingAction is skipped.
            item.pendingAction?.invoke()
        }
        if (recyclerView.layoutManager is LinearLayoutManager) {
            var topicList = item.dataList
            if (topicList != null && topicList.isNotEmpty()) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem =
                        manager.findFirstVisibleItemPosition() //获取recyclerView第一个可见item索引
                val lastVisibleItem = manager.findLastVisibleItemPosition()
                    // The first attached child may be only partly visible; its left edge is
                    // negative when it is cut off, and that negative offset is what gets restored.
                    val childView = manager.getChildAt(0)
                item.scrollOffset = childView?.left ?: 0
                item.scrollPosition = if (childView != null) {
                    manager.getPosition(childView)
                } else {
                    0
                }
                AppLog.g("位置", firstVisibleItem.toString())
                // Returns when either visible index is -1 or past the adapter count; the scroll
                // state above is already saved. With no adapter the count counts as 0, so every
                // index fails.
                if(firstVisibleItem<0||firstVisibleItem>=recyclerView.adapter?.itemCount?:0||lastVisibleItem<0||lastVisibleItem>=recyclerView.adapter?.itemCount?:0){
                    return
                }
                val position = IntArray(2)
                recyclerView!!.getLocationOnScreen(position)
                for (i in firstVisibleItem..lastVisibleItem) {
                    // Skips adapter positions that have no matching entry in dataList.
                    if (i < 0 || i >= item.dataList.size) {
                        continue
                    }
                    val infoBean = item.dataList[i]
                    // Each topic is reported at most once: exposed is set before tracking, and the
                    // view's ViewMetrics.a value must reach 0.4.
                    if (!infoBean.exposed && ViewMetrics.a(
                                    manager.findViewByPosition(
                                            i
                                    )
                            ) >= 0.4
                    ) {
                        // ExposureLocation is the adapter index i, not the slot on screen.
                        val um_key = mapOf(
                                "UM_Key_TopicID" to infoBean.topicId,
                                "UM_Key_ExposureLocation" to i,
                                "UM_Key_ModuleID" to if (item.title.contains("我订阅的话题")) "我关注的" else "最近浏览"
                        )
                        infoBean.exposed = true
                        UmengTracker.track("UM_Event_TopicExposure", um_key)
                    }

                }
            } else if (item.title.contains("我订阅的话题")) {
                // An empty list reports the button exposure only for a title containing the
                // checked literal.
                val um_key_button = JSONObject()
                um_key_button["UM_Key_ButtonName"] = "去发现更多话题"
                UmengTracker.track("UM_Event_ButtonExposure", um_key_button)
            }
        }
    }

    //是否滑到底部
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null)
            return false
        // Example: extent 1000, offset 900 and range 1900 give 1900 >= 1900, so the strip counts
        // as at its end; offset 899 does not.
        return recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange()
    }

    /**
     * Looks up every child view once per holder, so binds reuse the found views.
     */
    class FocusOnItemBinderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title_left)
        val btnRightDes: TextView = itemView.findViewById(R.id.tv_focus_on_right_des)
        val layoutRight: LinearLayout = itemView.findViewById(R.id.layout_right)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view_focus_on)

        val viewLine: View = itemView.findViewById(R.id.topic_focus_on_line)
        /**
         * Read once at construction, before any bind alters the divider's margins.
         */
        val lineTopMargin: Int = (viewLine.layoutParams as ConstraintLayout.LayoutParams).topMargin
        /**
         * The callback last registered with the controller for this holder; kept so the next bind
         * can remove it.
         */
        var exposureCallback: ExposureCallback? = null
        val layoutTopicNoFocus: ConstraintLayout =
            itemView.findViewById(R.id.layout_no_focus_topic)

        val findMoreTopic: MPTextView =
            itemView.findViewById<MPTextView>(R.id.vtv_topic_find_more_refresh)

    }
}
