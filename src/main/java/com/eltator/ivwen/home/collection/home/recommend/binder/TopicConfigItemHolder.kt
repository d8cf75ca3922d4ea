/*
 * Binds a topic card to a row holding a title, an optional link to a channel page and a
 * horizontally paged grid of child topics, and reports child exposures to Umeng. Each bind gives
 * the grid a new adapter, layout manager, snap helper and scroll listener, then restores the
 * position saved on the item. exposure runs when the grid settles, or when the controller passes
 * state 1 or 3 to the callback this class registers in topicAdapterDataSetChanges. It saves the
 * first visible position on the item, may ask the item to load more, and tracks each newly exposed
 * child once. The caller's exposureConfigList is shared state that stops repeat tracking across
 * binds.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.discover.CollectionDiscoverController
import com.eltator.ivwen.home.collection.home.recommend.view.CustomPagerSnapHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.ViewMetrics

/**
 * The caller owns exposureConfigList and the controller owns the callback list, so state in both
 * outlives any single bind of this binder.
 */
class TopicConfigItemHolder(val activity: FragmentActivity,
                            val exposureConfigList: ArrayList<String>,
                            val controller: CollectionDiscoverController) : ItemViewBinder<TopicConfigItem, TopicConfigItemHolder.ConfigItemBinderHolder>() {
    val maxWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(25f, activity)
    private var bindCount = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ConfigItemBinderHolder {
        val view = inflater.inflate(R.layout.item_topic_focus_on_layout, parent, false)
        val holder = ConfigItemBinderHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: ConfigItemBinderHolder, item: TopicConfigItem) {
        val spanCount: Int
        holder.title.text = item.title
        val constraintParams = holder.title.layoutParams as ConstraintLayout.LayoutParams
        constraintParams.bottomMargin = ViewMetrics.a(10)
        holder.title.layoutParams = constraintParams
        holder.ivShape.visibility = View.VISIBLE
        if (item.rightDes.isNotEmpty()) {
            holder.btnRightDes.visibility = View.VISIBLE
            holder.btnRightDes.text = item.rightDes
        } else {
            holder.btnRightDes.visibility = View.GONE
        }
        // A tap opens "/collection/channel" through the router with the card id, title and a fixed
        // type of "1" as string extras.
        holder.layoutRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("card_id", item.cardId.toString())
            bundle.putString("title", item.title)
            bundle.putString("type", "1")
            RouterWrapper.startActivity(activity, "/collection/channel", bundle)
        }

        if (holder.recyclerView.visibility == View.GONE) {
            holder.recyclerView.visibility = View.VISIBLE
        }
        item.isLoading = false
        holder.recyclerView.adapter = TopicConfigChildAdapter(activity, item.childList, item.cardId.toString())

        // The grid is horizontal, so spanCount is the number of rows: 0 children gives 1, 2 gives
        // 2, and 5 or more gives 3.
        spanCount = if ((item.childList?.size ?: 0) < 3) {
            (item.childList?.size ?: 0).coerceAtLeast(1)
        } else {
            3
        }

        holder.recyclerView.layoutManager = GridLayoutManager(activity, spanCount, GridLayoutManager.HORIZONTAL, false)
        bindCount++
        holder.recyclerView.onFlingListener = null
        holder.recyclerView.clearOnScrollListeners()
        val pageSnapHelper = CustomPagerSnapHelper()
        pageSnapHelper.attachToRecyclerView(holder.recyclerView)
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposure(recyclerView, item, spanCount)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        val layoutManager = holder.recyclerView.layoutManager as GridLayoutManager
        // Restores the first visible position that exposure last saved on this item, so a card
        // scrolled earlier reopens where it was left.
        layoutManager.scrollToPosition(item.scrollPosition)
        // Layout params on a recycled view keep earlier changes. The wide style is an 8dp
        // full-width bar. The thin style is a 0.5dp hairline inset 15dp on each side. Only the
        // wide branch sets topMargin, so after a holder has shown a wide line its topMargin stays
        // 0.
        if (item.showWideLine) {
            val constraintLayoutParams = (holder.viewLine.layoutParams as ConstraintLayout.LayoutParams)
            constraintLayoutParams.height = DensityUtils.dp2px(8f, activity)
            constraintLayoutParams.marginStart = 0
            constraintLayoutParams.marginEnd = 0
            constraintLayoutParams.topMargin = 0
            holder.viewLine.layoutParams = constraintLayoutParams
            holder.viewLine.background = activity.resources.getDrawable(R.color.color_F1F2F6)
        } else {
            val constraintLayoutParams = holder.viewLine.layoutParams as ConstraintLayout.LayoutParams
            constraintLayoutParams.height = DensityUtils.dp2px(0.5f, activity)
            constraintLayoutParams.marginStart = DensityUtils.dp2px(15f, activity)
            constraintLayoutParams.marginEnd = DensityUtils.dp2px(15f, activity)
            holder.viewLine.layoutParams = constraintLayoutParams
            holder.viewLine.background = activity.resources.getDrawable(R.color.color_E9EBEF)
        }

        // hideLine is applied after the style, so it overrides the visibility whichever style was
        // chosen.
        holder.viewLine.visibility = if (item.hideLine) View.GONE else View.VISIBLE

        // Each bind replaces the holder's previous callback, which keeps the holder and item it was
        // bound with.
        holder.exposureCallback?.let { controller.topicAdapterDataSetChanges.remove(it) }
        holder.exposureCallback = object : ExposureCallback {
            override fun onDataSetChanged() {
                holder.recyclerView.adapter?.notifyDataSetChanged()
            }

            override fun onScrollStateChanged(state: Int) {
                // Only controller states 1 and 3 run exposure; every other state is ignored.
                if (1 == state || 3 == state) {
                    exposure(holder.recyclerView, item, spanCount)
                }
            }
        }
        // The callback stays in the controller's list until this holder is bound again and it is
        // removed at the step above.
        controller.topicAdapterDataSetChanges.add(holder.exposureCallback!!)
    }

    /**
     * Does nothing unless the grid uses a GridLayoutManager and the item has children. It also
     * returns early when no position is visible or the last visible position is past the list. It
     * reads the visible range, saves it, decides whether to load more, then tracks the visible
     * children.
     */
    fun exposure(recyclerView: RecyclerView, item: TopicConfigItem, spanCount: Int) {
        if (recyclerView.layoutManager is GridLayoutManager) {
            if (item.childList.isNullOrEmpty()) {
                return
            }
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            var lastPosition = layoutManager.findLastVisibleItemPosition()
            var firstPosition = layoutManager.findFirstVisibleItemPosition()
            if (firstPosition < 0 || lastPosition > (item.childList?.size
                            ?: -1)) {
                return
            }
            item.scrollPosition = firstPosition
            val totalCount = item.childList!!.size
            //计算开始爆光位置
            val pos = if (totalCount % 3 == 0) {
                totalCount - 3
            } else {
                totalCount - (totalCount % 3)
            }
            // With more than 6 children, load-more fires when the last visible index is pos - 1,
            // which is 5 for 9 children, so loading starts one column before the end. With 6 or
            // fewer, it fires when the last child is visible.
            if (totalCount > 6) {
                if (lastPosition == pos - 1 || firstPosition == -1 && lastPosition == -1) {
                    item.onLoadMore?.invoke(item)
                }
            } else {
                if (lastPosition == totalCount - 1 || firstPosition == -1 && lastPosition == -1) {
                    item.onLoadMore?.invoke(item)
                }
            }

            if (-1 == firstPosition && -1 == lastPosition && totalCount > 3) {
                firstPosition = totalCount - pos - 1
                lastPosition = totalCount - 1
            }

            for (i in firstPosition..lastPosition) {
                if (i < 0 || i >= item.childList!!.size) continue
                val childItem = item.childList!![i]
                // isExposed is marked per child, so a child is checked at most once while it stays
                // on this item.
                if (childItem.isExposed) continue

                val v = layoutManager.findViewByPosition(i)

                if (i in 0 until item.childList!!.size) {
                    // A child is tracked only when ViewMetrics.a returns at least 0.5 for its
                    // view. Otherwise it stays unexposed and is checked again on the next pass.
                    if (ViewMetrics.a(v) >= 0.5) {
                        val exposureMap = mapOf(
                                "UM_Key_TopicID" to childItem.topicId,
                                "UM_Key_ExposureLocation" to i,
                                "UM_Key_ModuleID" to item.cardId.toString()
                        )
                        // The child is marked before the key check, so a child whose key is
                        // already in the shared list is marked exposed without sending an event.
                        childItem.isExposed = true
                        // The key joins the child name, card id, topic id and position with no
                        // separator. The same topic at another position, or in another card, is
                        // tracked separately.
                        if (!exposureConfigList.contains(childItem.name.toString() + item.cardId.toString() + childItem.topicId + i.toString())) {
                            exposureConfigList.add(childItem.name.toString() + item.cardId.toString() + childItem.topicId + i.toString())
                            UmengTracker.track("UM_Event_TopicExposure", exposureMap)
                        }
                    }
                }
            }

        }
    }

    /**
     * Stops any running animation when the row leaves the window, so the animation does not carry
     * over when the view is reused.
     */
    override fun onViewDetachedFromWindow(holder: ConfigItemBinderHolder) {
        holder.itemView.clearAnimation()
    }

    /**
     * Looks up the row's views once, when the view is inflated, and reuses them on every bind of a
     * recycled view.
     */
    class ConfigItemBinderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title_left)
        //查看话题列表文案
        val btnRightDes: TextView = itemView.findViewById(R.id.tv_focus_on_right_des)
        //查看话题列表布局
        val layoutRight: LinearLayout = itemView.findViewById(R.id.layout_right)
        //子话题集合
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view_focus_on)
        //分割线
        val viewLine: View = itemView.findViewById(R.id.topic_focus_on_line)
        //副标题背景
        val ivShape: View = itemView.findViewById(R.id.iv_shape)
        /**
         * The one callback this holder currently has registered with the controller. It is kept so
         * the next bind can remove it.
         */
        var exposureCallback: ExposureCallback? = null
    }
}
