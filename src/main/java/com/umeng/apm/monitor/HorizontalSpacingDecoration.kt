package com.umeng.apm.monitor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the cells of a horizontal list: [left] before the first cell, [right] after every cell. */
class HorizontalSpacingDecoration(private val left: Int, private val right: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = left
        outRect.right = right
    }
}
