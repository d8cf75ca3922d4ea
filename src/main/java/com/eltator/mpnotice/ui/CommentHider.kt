/*
 * Sets a view's visibility to GONE, so it stays hidden and takes up no layout space.
 */
package com.eltator.mpnotice.ui

import android.view.View

internal object CommentHider : (View) -> Unit {

    override fun invoke(v: View) {
        hide(v)
    }

    private fun hide(v: View) {
        v.visibility = View.GONE
    }
}
