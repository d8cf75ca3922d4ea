/*
 * Callable as a (View) -> Unit function that sets the view GONE.
 */
package com.eltator.ivwen.editor.ui.comment

import android.view.View

object HideViewAction: (View) -> Unit {
    fun hideView(view: View) {
        view.visibility = View.GONE
    }
    override fun invoke(view: View) {
        hideView(view)
    }
}
