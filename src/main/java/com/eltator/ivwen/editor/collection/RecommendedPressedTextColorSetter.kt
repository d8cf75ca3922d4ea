package com.eltator.ivwen.editor.collection

import android.graphics.Color
import android.widget.TextView

object RecommendedPressedTextColorSetter {
    /** The recommend colour at 70% while pressed (RecommendedTouchListener, ACTION_DOWN). */
    fun applyRecommendedPressedTextColor(view: TextView) = view.setTextColor(Color.parseColor("#B3FF8718"))
}
