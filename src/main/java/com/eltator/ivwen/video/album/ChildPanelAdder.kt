/*
 * Used as a FrameLayout callback, it inflates the picture chooser's view with the preview binder's
 * inflater and adds it to that container.
 */
package com.eltator.ivwen.video.album

import android.widget.FrameLayout

class ChildPanelAdder internal constructor(
    private val previewBinder: PreviewViewsBinder,

) :
    (FrameLayout) -> Unit {
    override fun invoke(p1: FrameLayout) {
        this.addPanel(p1)
    }

    fun addPanel(v: FrameLayout) {
        v.addView(
            previewBinder.controller.pictureChooser.createView(
                previewBinder.layoutInflater,
                v
            )
        )
    }
}
