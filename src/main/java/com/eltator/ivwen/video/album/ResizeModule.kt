package com.eltator.ivwen.video.album

import android.graphics.RectF

/** The box that the preview is drawn in when it fills the screen; the captions are kept inside it. */
class ResizeModule {

    val rect = RectF()

    fun setRectFilter(width: Float, height: Float) {
        rect.set(0f, 0f, width, height)
    }
}
