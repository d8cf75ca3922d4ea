/*
 * Hides any View by setting GONE, so it takes no layout space.
 */
package com.eltator.ivwen.mpmine.main.other

import android.view.View

object ViewHideSetter : (View) -> Unit {
    override fun invoke(view: View) = hide(view)
    private fun hide(view: View) {
        view.visibility = View.GONE
    }
}
