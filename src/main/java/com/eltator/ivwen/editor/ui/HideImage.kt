/*
 * Sets an MPDraweeView to GONE, hiding it and dropping it from layout.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.mpui.mpimageloader.MPDraweeView

object HideImage : (MPDraweeView) -> Unit {

    override fun invoke(p1: MPDraweeView) {

        hideImage(p1)
    }

    fun hideImage(receiver: MPDraweeView) {

        receiver.visibility = android.view.View.GONE
    }
}
