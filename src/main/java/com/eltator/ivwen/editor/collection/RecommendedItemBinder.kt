/*
 * Invoked with the recommended control's layout to attach its touch and click listeners, each
 * holding this binder to reach the controller and layout.
 */
package com.eltator.ivwen.editor.collection

import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.mvvm2.ui.MPLayout

class RecommendedItemBinder(val outer: CollectionItemBinder, val layout: MPLayout) : (ConstraintLayout) -> Unit {
    override fun invoke(constraintLayout: ConstraintLayout) {
        constraintLayout.setOnTouchListener(RecommendedTouchListener(this))
        constraintLayout.setOnClickListener(RecommendedClickListener(this))
    }
}
