/*
 * Restores the normal recommended label colour after a touch ends or cancels.
 */
package com.eltator.ivwen.editor.collection

import android.graphics.Color
import android.widget.TextView

object RecommendedTextColorSetter {
    fun applyRecommendedTextColor(view: TextView) = view.setTextColor(Color.parseColor("#FF8718"))
}
