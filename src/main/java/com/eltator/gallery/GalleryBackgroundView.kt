package com.eltator.gallery

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** The gallery's black backdrop; [fade] animates its opacity (0-255). */
class GalleryBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    fun fade(alpha: Int) {
        animate().alpha(alpha / 255f).setDuration(GalleryConfig.animationDuration()).start()
    }
}
