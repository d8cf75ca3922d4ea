/*
 * Estimates the horizontal scroll of a RecyclerView from its first visible item, assuming every
 * item has the same width.
 */
package com.eltator.ivwen.video.veltatix

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 获取 RecyclerView 在 X 轴上的滚动距离
 * 返回值:当前滚动的frame、所在itemView的坐标偏移、当前滚动的总距离
 */
fun RecyclerView.getScrollXDistance(): Triple<Int, Int, Int> {
    // Throws if the layout manager is null or is not a LinearLayoutManager.
    val layoutManager = this.layoutManager as LinearLayoutManager
    //因为recyclerView中itemView的宽度相等，这里才可以这么写
    //得到recyclerView中第一个可见item的位置
    val position = layoutManager.findFirstVisibleItemPosition()
    val itemView = layoutManager.findViewByPosition(position)
    //如果第一个可见的View不存在
    if (itemView != null) {
        val itemLeft = itemView.left//item左边界的在recyclerView中的位置
        // For example, position 3, width 100 and left −40 give (3, 40, 340).
        val itemWidth = itemView.width//每一个item的宽
        //position 第一个itemView的position
        val frames = position.toInt()
        //-itemLeft即第一个view左部分滚出去的宽度
        return Triple(frames, -itemLeft, frames * itemWidth - itemLeft)
    }
    // Reached when no view exists at that position, for example in an empty list, where position
    // is -1 (NO_POSITION).
    return Triple(position, 0, 0)
}
