/*
 * Snaps a LinearLayoutManager list so that an item's leading edge lines up with the start of the
 * RecyclerView's padded area, rather than centering it as PagerSnapHelper does. findSnapView
 * chooses the item to settle on, and calculateDistanceToFinalSnap turns that view into a scroll
 * offset along each axis that the layout manager can scroll. Both use OrientationHelper instances
 * that are created on first use and then reused.
 */
package com.eltator.ivwen.home.collection.home.recommend.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class CustomPagerSnapHelper: PagerSnapHelper() {

    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    /**
     * Each axis the layout manager cannot scroll stays 0, so a vertical list gets only a y offset.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if(layoutManager.canScrollHorizontally()) out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager)) else out[0] = 0
        if(layoutManager.canScrollVertically()) out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager)) else out[1] = 0
        return out
    }

    /**
     * A positive result means the target still sits past the padded start and must scroll forward
     * by that many pixels; a null helper gives 0.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper?): Int {
        return helper?.let {
            helper.getDecoratedStart(targetView) - helper.startAfterPadding
        } ?: 0
    }

    /**
     * Layout managers other than LinearLayoutManager keep PagerSnapHelper's centering behavior.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            return if (layoutManager.canScrollHorizontally()) {
                findStartSnapView(layoutManager, getHorizontalHelper(layoutManager))
            }
            else {
                findStartSnapView(layoutManager, getVerticalHelper(layoutManager))
            }
        }
        return super.findSnapView(layoutManager)
    }

    /**
     * helper限定横向与纵向
     */
    private fun findStartSnapView(manager: RecyclerView.LayoutManager, helper: OrientationHelper?): View? {
        if(manager is LinearLayoutManager) {
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

            // Once the final item is fully shown, no snap view is returned, so the list stays
            // where it is at its end and is not pulled back to align an earlier item.
            val isLastItem = manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1

            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItem) return null

            val firstVisibleItemView = manager.findViewByPosition(firstVisibleItemPosition)
            // For example, with an item measuring 400 px whose decorated end is at 150, 150 < 200,
            // so the next item becomes the snap target; with the end at 250 the first item stays
            // the target.
            return helper!!.let {
                // 可见部分不足一半->则需要定位到下一个item
                if(it.getDecoratedEnd(firstVisibleItemView) < it.getDecoratedMeasurement(firstVisibleItemView) / 2 || it.getDecoratedEnd(firstVisibleItemView) <= 0) {
                    // This checks again that the last item is not fully visible before stepping to
                    // the next position.
                    if (manager.findLastCompletelyVisibleItemPosition() != manager.itemCount - 1) {
                        manager.findViewByPosition(firstVisibleItemPosition + 1)
                    } else {
                        null
                    }
                }else {
                    firstVisibleItemView
                }
            }
        }
        return super.findSnapView(manager)
    }

    /**
     * The helper is built from the first manager passed in and kept for every later call.
     */
    private fun getHorizontalHelper(manager: RecyclerView.LayoutManager): OrientationHelper? {
        if (horizontalHelper == null) horizontalHelper = OrientationHelper.createHorizontalHelper(manager)
        return horizontalHelper
    }

    private fun getVerticalHelper(manager: RecyclerView.LayoutManager): OrientationHelper? {
        if(verticalHelper == null) verticalHelper = OrientationHelper.createVerticalHelper(manager)
        return verticalHelper
    }
}
