/*
 * Function object that sets any View to GONE, removing it from layout.
 */
package com.eltator.ivwen.editor.ui

import android.view.View

object HideView : (View) -> Unit {

    override fun invoke(p1: View) {

        hideView(p1)
    }

    fun hideView(receiver: View) {

        receiver.visibility = View.GONE
    }
}
