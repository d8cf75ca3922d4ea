/*
 * Hides a LinearLayout with View.GONE, so it also stops taking space in its parent's layout.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.LinearLayout

internal object HideLayout : Function1<LinearLayout, Unit> {
    override fun invoke(p1: LinearLayout) {
        hideLayout(p1)
    }

    private fun hideLayout(layout: LinearLayout) {
        layout.visibility = View.GONE
    }
}
