/*
 * Sets the given view's visibility to VISIBLE; it is used for the switch row's bottom line.
 */
package com.eltator.mpnotice.ui

import android.view.View

object SwitchBottomLineBinder : (View) -> Unit {

    override fun invoke(p1: View) {
        p1.showBottomLine()
    }

    private val showBottomLine: View.() -> Unit = {
        this.visibility = View.VISIBLE
    }

}
