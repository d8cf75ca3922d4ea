package com.eltator.ivwen.home.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.eltator.ivwen.mptools.DensityUtils

/**
 * A tip bubble just above the main screen's bottom bar, over its "+" (create) button, in the bar's
 * prompt area. It stays hidden until [show] gives it a text; a tap on it, or [dismiss], hides it again.
 */
class PlusPromptView(context: Context) : FrameLayout(context) {

    private val text = TextView(context)
    private var anchor: View? = null

    init {
        val padding = DensityUtils.dip2px(8f, context).toInt()
        text.setPadding(padding * 2, padding, padding * 2, padding)
        text.setTextColor(Color.WHITE)
        text.textSize = 13f
        text.background = GradientDrawable().apply {
            cornerRadius = padding.toFloat()
            setColor(Color.parseColor("#CC191919"))
        }
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
        visibility = View.GONE
        setOnClickListener { dismiss() }
    }

    /** Records the bar that the bubble points at; the bar shows the bubble in its prompt area (MainBottomBar.addPromtView). */
    fun attachTo(bottomBar: View) {
        anchor = bottomBar
    }

    /** Shows [tip] above the bar. */
    fun show(tip: CharSequence) {
        text.text = tip
        visibility = View.VISIBLE
    }

    fun dismiss() {
        visibility = View.GONE
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE
}
