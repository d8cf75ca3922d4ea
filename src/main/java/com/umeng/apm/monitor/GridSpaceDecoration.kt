/*
 * Sets item offsets for a RecyclerView laid out by a GridLayoutManager. Across the spans, each
 * cell gets an equal share of the row's total spacing, arranged so inner gaps equal horizontal (or
 * vertical) and the outer edges get left/right (or top/bottom). Along the scroll axis, each side
 * gets half the gap, and the first and last span groups take the outer value instead. The layout
 * manager and span count are captured on the first getItemOffsets call, so a GridLayoutManager and
 * an adapter must already be attached by then.
 */
package com.umeng.apm.monitor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * horizontal and vertical are the gaps between neighbouring cells; left, right, top and bottom are
 * the outer margins of the grid.
 */
class GridSpaceDecoration(
    var horizontal: Int, var vertical: Int, var left: Int, var right: Int,
    var top: Int, var bottom: Int
) : RecyclerView.ItemDecoration() {

    private lateinit var layoutManager: GridLayoutManager

    private var spanCount = 0
    private var itemCount = 0
    /**
     * Span count is read once, on the first getItemOffsets call. Item count is refreshed on every
     * call so the row checks follow adapter size changes.
     */
    private var first: Boolean = true

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (first) {
            init(parent)
            first = false
        }
        itemCount = state.itemCount
        // A vertical list spreads its spans across the width, so the span spacing is horizontal; a
        // horizontal list does the opposite.
        if (layoutManager.orientation == GridLayoutManager.VERTICAL) { // 竖直方向的
            handleHorizontal(outRect, view, parent, state)
        } else { // 水平方向的
            handleVertical(outRect, view, parent, state)
        }
    }

    /**
     * computeLeft and computeRight call each other. Front-half spans walk back to span 0 and
     * back-half spans walk forward to the last span, so each call ends at a fixed edge value. Each
     * span's left plus right equals perWidth, and one span's right plus the next span's left
     * equals horizontal. Example: spanCount 3, horizontal 10, left and right 20 give perWidth 20
     * and offsets (20,0), (10,10), (0,20).
     */
    private fun computeLeft(currentPos: Int, perWidth: Int): Int {
        return when {
            currentPos == 0 -> {
                left
            } // 第一个item靠边
            currentPos >= spanCount / 2 -> { // 后半部分
                perWidth - computeRight(currentPos, perWidth)
            }
            else -> { // 前半部分
                horizontal - computeRight(currentPos - 1, perWidth)
            }
        }
    }

    private fun computeRight(currentPos: Int, perWidth: Int): Int {
        return when {
            currentPos == spanCount - 1 -> { // 最后一个靠边
                right
            }
            currentPos >= spanCount / 2 -> { // 后半部分
                horizontal - computeLeft(currentPos + 1, perWidth)
            }
            else -> { // 前半部分
                perWidth - computeLeft(currentPos, perWidth)
            }
        }
    }

    /**
     * Same scheme as computeLeft and computeRight, applied on the vertical axis with vertical,
     * top, bottom and perHeight.
     */
    private fun computeTop(currentPos: Int, perHeight: Int): Int {
        return when {
            currentPos == 0 -> {
                top
            }
            currentPos >= spanCount / 2 -> {
                perHeight - computeBottom(currentPos, perHeight)
            }
            else -> {
                vertical - computeBottom(currentPos - 1, perHeight)
            }
        }
    }

    private fun computeBottom(currentPos: Int, perHeight: Int): Int {
        return when {
            currentPos == spanCount - 1 -> {
                bottom
            }
            currentPos >= spanCount / 2 -> {
                vertical - computeTop(currentPos + 1, perHeight)
            }
            else -> {
                perHeight - computeTop(currentPos, perHeight)
            }
        }
    }

    private fun handleHorizontal(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val itemPos = parent.getChildAdapterPosition(view)

        // 单个个item的宽
        val perWidth =
            ((horizontal * (spanCount - 1) + left + right) * 1.0f / spanCount).toInt()
        // perWidth is one row's total horizontal spacing divided evenly across the spans and
        // truncated to Int. A cell spanning several spans takes its left from its first span and
        // its right from its last span, spanIndex + spanSize - 1.
        val groupCount = lp.spanSize
        val currentPos = lp.spanIndex
        outRect.left = computeLeft(currentPos, perWidth)
        if (groupCount != 0 && groupCount != spanCount) {
            val endIndex = currentPos + groupCount - 1
            outRect.right = computeRight(endIndex, perWidth)
        } else { // 自适应计算
            // Used when spanSize is 0 or equals spanCount; right is then whatever keeps left plus
            // right at perWidth.
            outRect.right = perWidth - outRect.left
        }
        // Inner rows split the gap in half with integer division, so an odd vertical of 9 gives 4
        // on each side; the first and last rows then take top and bottom.
        outRect.top = vertical / 2
        outRect.bottom = vertical / 2
        if (isFirstRaw(itemPos)) {
            outRect.top = top
        }
        if (isLastRaw(itemPos)) {
            outRect.bottom = bottom
        }
    }

    /**
     * Mirror of handleHorizontal for horizontal scrolling: spans stack top to bottom and span
     * groups run left to right, so the first and last groups take left and right.
     */
    private fun handleVertical(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val itemPos = parent.getChildAdapterPosition(view)
        val groupCount = lp.spanSize
        val currentPos = lp.spanIndex // 当前占第几行
        val perHeight =
            ((vertical * (spanCount - 1) + top + bottom) * 1.0f / spanCount).toInt()
        outRect.top = computeTop(currentPos, perHeight)
        if (groupCount != 0 && groupCount != spanCount) { // 可跨行
            val endIndex = currentPos + groupCount - 1
            // 底部的间隔
            outRect.bottom = computeBottom(endIndex, perHeight)
        } else { // 不可以跨行  自动计算
            outRect.bottom = perHeight - outRect.top
        }
        outRect.left = horizontal / 2
        outRect.right = horizontal / 2
        if (isFirstRaw(itemPos)) {
            outRect.left = left
        }
        // 处理右边
        if (isLastRaw(itemPos)) {
            outRect.right = right
        }
    }

    /**
     * Throws IllegalArgumentException unless the layout manager is a GridLayoutManager; the !! on
     * adapter throws NullPointerException if no adapter is set.
     */
    private fun init(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            this.layoutManager = layoutManager
        } else {
            throw IllegalArgumentException(
                "LayoutManger must instance of GridLayoutManager while using GridSpaceDecoration"
            )
        }
        spanCount = getSpanCount()
        itemCount = recyclerView.adapter!!.itemCount
    }

    protected fun getSpanCount(): Int {
        return layoutManager.spanCount
    }

    /**
     * A position is in the first row when its span group index matches that of position 0; with no
     * items it returns false.
     */
    protected fun isFirstRaw(position: Int): Boolean {
        if (itemCount <= 0) return false
        val groupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
        val firstRawIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(0, spanCount)
        return groupIndex == firstRawIndex
    }

    /**
     * Compares against the group of position itemCount - 1, using the count refreshed on each
     * getItemOffsets call.
     */
    protected fun isLastRaw(position: Int): Boolean {
        if (itemCount <= 0) return false

        val groupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
        val lastRawIndex =
            layoutManager.spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount)
        return groupIndex == lastRawIndex
    }
}
