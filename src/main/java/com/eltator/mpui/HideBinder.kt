/*
 * Hides any view it is applied to and removes it from layout.
 */
package com.eltator.mpui

import android.view.View

object HideBinder : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
