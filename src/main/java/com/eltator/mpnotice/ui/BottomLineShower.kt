/*
 * Sets a view's visibility to VISIBLE; SwitchItemConfigurator applies it to each switch item's
 * bottom line.
 */
package com.eltator.mpnotice.ui

import android.view.View

internal object BottomLineShower : (View) -> Unit {

    override fun invoke(v: View) {
        show(v)
    }

    private fun show(v: View) {
        v.visibility = View.VISIBLE
    }
}
