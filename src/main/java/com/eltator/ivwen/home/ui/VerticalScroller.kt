/*
 * Smooth scroller for vertical lists that ends each scroll with the target item at the top.
 */
package com.eltator.ivwen.home.ui

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearSmoothScroller

internal class VerticalScroller(
    private val activity: FragmentActivity,
    context: Context,
) : LinearSmoothScroller(context) {

    /**
     * With SNAP_TO_START the target view's top edge stops at the RecyclerView's top padding edge.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
