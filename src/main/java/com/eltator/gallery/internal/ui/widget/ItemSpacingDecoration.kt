package com.eltator.gallery.internal.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mptools.DensityUtils

/** Spacing of a horizontal strip of thumbnails: 8dp before every item and after the last one. */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = DensityUtils.dpToPx(8f, view.context)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = space
        if (position == (parent.adapter?.itemCount ?: 0) - 1) outRect.right = space
    }
}
