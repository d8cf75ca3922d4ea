package com.eltator.ivwen.editor.collection

import android.widget.ImageView
import com.eltator.ivwen.editor.R

object RecommendedPressedIconSetter {
    /** Icon shown while pressed; RecommendedTouchListener applies it on ACTION_DOWN. */
    fun applyRecommendedPressedIcon(view: ImageView) = view.setImageResource(R.drawable.editor_icon_manager_recommended_dwon)
}
