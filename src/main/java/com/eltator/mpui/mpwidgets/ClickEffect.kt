package com.eltator.mpui.mpwidgets

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Pressed feedback for views that have no pressed look of their own: text (and its compound drawables) or the
 * image shows at half opacity while pressed or disabled, by [MPInflaterFactory]'s translucent states.
 */
object ClickEffect {

    /** Half-opacity pressed state on the view's current text colour, or on its image. */
    @JvmStatic
    fun apply(view: View?, context: Context) {
        when (view) {
            is TextView -> MPInflaterFactory.addTranslucentStateForTextView(view, view.currentTextColor, context)
            is ImageView -> view.drawable?.let { MPInflaterFactory.addTranslucentStateForImageView(view, it, context) }
            else -> {
            }
        }
    }

    /** Sets the text colour with its half-opacity pressed state. */
    @JvmStatic
    fun setTextColor(view: TextView, color: Int, context: Context) {
        MPInflaterFactory.addTranslucentStateForTextView(view, color, context)
    }

    @JvmStatic
    fun applyColorEffect(view: TextView, color: Int, context: Context) = setTextColor(view, color, context)
}
