/*
 * Sets a view's visibility to GONE, so it is hidden and leaves no gap.
 */
package com.eltator.mpnotice.ui

import android.view.View

internal object SummaryHider : (View) -> Unit {

    override fun invoke(v: View) {
        hide(v)
    }

    private fun hide(v: View) {
        v.visibility = View.GONE
    }

}
