/*
 * Hides a FrameLayout by setting it GONE, so it takes no space in its parent's layout.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.FrameLayout

object HideFrame : (FrameLayout) -> Unit {

    override fun invoke(p1: FrameLayout) {

        hideFrame(p1)
    }

    fun hideFrame(receiver: FrameLayout) {

        receiver.visibility = View.GONE
    }
}
