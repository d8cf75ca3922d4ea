/*
 * Smooth scroller for horizontal lists that ends each scroll with the target item at the start.
 */
package com.eltator.ivwen.home.ui

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearSmoothScroller

internal class HorizontalScroller(
    private val activity: FragmentActivity,
    context: Context,
) : LinearSmoothScroller(context) {

    /**
     * With SNAP_TO_START the target view's left edge stops at the RecyclerView's left padding
     * edge.
     */
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
