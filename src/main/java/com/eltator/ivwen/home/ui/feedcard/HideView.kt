/*
 * Stateless callback that makes any given View GONE and frees its layout space.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View

object HideView : (View) -> Unit {
    override fun invoke(v: View) {
        hideView(v)
    }

    private fun hideView(v: View) {
        with(v) {
            visibility = View.GONE
        }
    }
}
