package com.eltator.ivwen.video.album

import android.widget.FrameLayout

/** The preview's player frame ([xPlayerFrame], around the live window) as [previewBinder] bound it. */
class PlayerFrame internal constructor(internal val previewBinder: PreviewViewsBinder, internal val xPlayerFrame: FrameLayout) {
    internal val frame: PlayerFrame get() = this
}

/** Fits the live window into its player frame ([LiveWindowFitMaxRunnable], [LiveWindowFitMinRunnable]). */
class LiveWindowFitter internal constructor(internal val parent: PlayerFrame)
