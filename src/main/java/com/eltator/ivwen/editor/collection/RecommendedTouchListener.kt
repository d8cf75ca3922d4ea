package com.eltator.ivwen.editor.collection

import android.view.MotionEvent
import android.view.View
import com.eltator.ivwen.editor.R

// Shows the pressed style on touch down and restores the normal style on release.
class RecommendedTouchListener(private val binder: RecommendedItemBinder) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Actions other than DOWN, UP and CANCEL, such as ACTION_MOVE, leave the styles as they are. A
        // null event matches no branch.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                binder.layout.applyToView(R.id.vtv_recommended, RecommendedPressedTextColorSetter::applyRecommendedPressedTextColor)
                binder.layout.applyToView(R.id.viv_recommended, RecommendedPressedIconSetter::applyRecommendedPressedIcon)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                binder.layout.applyToView(R.id.vtv_recommended, RecommendedTextColorSetter::applyRecommendedTextColor)
                binder.layout.applyToView(R.id.viv_recommended, RecommendedIconSetter::applyRecommendedIcon)
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false
    }
}
