package com.eltator.mpui.mpwidgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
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

    /** Background in [color], [pressedColor] while pressed; [radii] round the corners from top left, clockwise. */
    @JvmStatic
    fun applyClickEffect(view: View, color: Int, pressedColor: Int, vararg radii: Float) {
        val corners = FloatArray(8) { radii.getOrElse(it / 2) { 0f } }
        fun layer(c: Int) = GradientDrawable().apply { setColor(c); cornerRadii = corners }
        view.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), layer(pressedColor))
            addState(intArrayOf(), layer(color))
        }
    }
}
