package com.eltator.ivwen.video.album

import android.widget.FrameLayout

class PanelsAdder internal constructor(
    private val previewBinder: PreviewViewsBinder,

    ) :
    (FrameLayout) -> Unit {
    override fun invoke(p1: FrameLayout) {
        this.addPanels(p1)
    }

    /**
     * Children are appended template, music, photo; in a FrameLayout later children draw above
     * earlier ones, so which panel shows relies on the tab listeners' visibility toggling.
     */
    fun addPanels(v: FrameLayout) {
        v.addView(
            previewBinder.controller.templateChooser.createView(
                previewBinder.layoutInflater,
                v
            )
        )
        v.addView(
            previewBinder.controller.musicChooser.createView(
                previewBinder.layoutInflater,
                v
            )
        )
        v.addView(
            previewBinder.controller.photoChooser.createView(
                previewBinder.layoutInflater,
                v
            )
        )
    }

}
