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

    /** While a page is dragged away: [color] with less opacity the further it goes ([fraction] 0-1), never under [minAlpha]. */
    fun updateBackground(fraction: Float, color: Int, minAlpha: Int) {
        val alpha = (255 * (1 - fraction.coerceIn(0f, 1f))).toInt().coerceAtLeast(minAlpha)
        setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
    }

    fun applyBackgroundColor(color: Int) {
        setBackgroundColor(color)
    }

    fun fade(alpha: Int) {
        animate().alpha(alpha / 255f).setDuration(GalleryConfig.animationDuration()).start()
    }
}
