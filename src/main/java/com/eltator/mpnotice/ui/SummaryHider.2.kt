package com.eltator.mpnotice.ui

import android.view.View

/**
 * Uses GONE rather than INVISIBLE, so the hidden summary takes up no space.
 */
object SummaryHider : (View) -> Unit {
    override fun invoke(view: View) {
        hideView(view)
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }
}
