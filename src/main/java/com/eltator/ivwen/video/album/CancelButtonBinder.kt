/*
 * Used as a view callback, it attaches a click listener holding this binder, through which the
 * listener reaches the preview binder and host view.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

class CancelButtonBinder internal constructor(
    internal val previewBinder: PreviewViewsBinder,
    internal val mpView: MPView
) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        this.bindCancelClick(p1)
    }

    fun bindCancelClick(v: View) {
        v.setOnClickListener(CancelClickListener(this))
    }
}
