/*
 * Invoked with the digest control's layout to attach its touch and click listeners, each holding
 * this binder to reach the controller and views.
 */
package com.eltator.ivwen.editor.collection

import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.mvvm2.ui.MPLayout

class DigestItemBinder(val outer: CollectionItemBinder, val layout: MPLayout) : (ConstraintLayout) -> Unit {
    override fun invoke(constraintLayout: ConstraintLayout) {
        constraintLayout.setOnTouchListener(DigestTouchListener(this))
        constraintLayout.setOnClickListener(DigestClickListener(this))
    }
}
