package com.eltator.mpui.mpwidgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

/**
 * Gives a list tile's leading icon and title the look of its state (for instance greyed out when the
 * entry can't be chosen): the caller picks the drawable and the colour for the state.
 */
object TintHelper {

    @JvmStatic
    fun tintImage(imageView: ImageView, drawable: Drawable, context: Context) {
        imageView.setImageDrawable(drawable)
    }

    @JvmStatic
    fun tintText(textView: TextView, color: Int, context: Context) {
        textView.setTextColor(color)
    }
}
