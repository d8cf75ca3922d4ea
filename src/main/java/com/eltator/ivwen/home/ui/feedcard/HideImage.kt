/*
 * Stateless (View) -> Unit callback that sets the given view to GONE.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View

object HideImage : (View) -> Unit {
    override fun invoke(v: View) {
        hideImage(v)
    }

    private fun hideImage(v: View) {
        with(v) {
            visibility = View.GONE
        }
    }
}
