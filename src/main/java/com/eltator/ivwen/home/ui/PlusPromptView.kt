package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.eltator.ivwen.mptools.DensityUtils

/**
 * A tip bubble just above the main screen's bottom bar, over its "+" (create) button. It is laid
 * over the screen's content by [attachTo] and stays hidden until [show] gives it a text; a tap on
 * it, or [dismiss], hides it again.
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

    /** Lays the bubble over the content of [bottomBar]'s screen, just above the bar. */
    fun attachTo(bottomBar: View) {
        anchor = bottomBar
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (parent == null) {
            content.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
    }

    /** Shows [tip] above the bar. */
    fun show(tip: CharSequence) {
        text.text = tip
        val bar = anchor
        (layoutParams as? MarginLayoutParams)?.let {
            it.bottomMargin = bar?.height ?: 0
            layoutParams = it
        }
        visibility = View.VISIBLE
    }

    fun dismiss() {
        visibility = View.GONE
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE
}
