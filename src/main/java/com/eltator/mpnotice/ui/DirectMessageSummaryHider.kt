/*
 * Hides the given view with GONE, so it also takes no layout space.
 */
package com.eltator.mpnotice.ui

import android.view.View

object DirectMessageSummaryHider : (View) -> Unit {
    override fun invoke(view: View) {
        hideView(view)
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }
}
