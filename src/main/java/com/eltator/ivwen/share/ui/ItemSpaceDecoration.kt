package com.eltator.ivwen.share.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mptools.DensityUtils

/**
 * Spacing of a horizontal row of share targets: the first target keeps 16dp from the left edge,
 * every other one 4dp from the one before it.
 */
class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = DensityUtils.dpToPx(if (position == 0) 16f else 4f, view.context)
    }
}
