package com.eltator.mpui.constraintUtils

import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.ChangeTransform
import android.transition.Explode
import android.transition.TransitionSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Collects constraint edits into the given set. Nothing reaches the layout until the caller
 * applies the set.
 */
class ConstraintEditor(
    private val layout: ConstraintLayout,
    private val set: ConstraintSet
) {

    fun on(id: Int, block: ConstraintViewEditor.() -> Unit) {
        // A fresh editor per call, tied to this layout's id and the target child id.
        val editor = ConstraintViewEditor(set, layout.id, id)
        block(editor)
    }

    companion object {
        private val DEFAULT_TRANSITION = TransitionSet().apply {
            addTransition(Explode())
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            addTransition(ChangeClipBounds())
        }
    }
}
