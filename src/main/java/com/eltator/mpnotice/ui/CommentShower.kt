/*
 * Sets a view's visibility to VISIBLE; it is a (View) -> Unit function object that can be passed
 * wherever a view binder is expected.
 */
package com.eltator.mpnotice.ui

import android.view.View

internal object CommentShower : (View) -> Unit {

    override fun invoke(v: View) {
        show(v)
    }

    private fun show(v: View) {
        v.visibility = View.VISIBLE
    }
}
