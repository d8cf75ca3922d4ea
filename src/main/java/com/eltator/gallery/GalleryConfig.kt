package com.eltator.gallery

/** The gallery's settings: dragging a picture down past [dismissFraction] of its height closes it. */
object GalleryConfig {
    const val dismissFraction: Float = 0.2f
    const val isDragEnabled: Boolean = true

    /** Length of the gallery's fades and its closing animation, in ms. */
    fun animationDuration(): Long = 250L
}
