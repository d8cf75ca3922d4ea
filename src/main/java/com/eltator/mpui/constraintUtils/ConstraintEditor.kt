/*
 * Gives callers one object for editing a ConstraintSet tied to a ConstraintLayout: percent widths
 * and connections go straight into the shared set, and on() opens an editor scoped to one view id
 * plus the layout's id. Nothing here applies the set to the layout; that step stays with whoever
 * created it.
 */
package com.eltator.mpui.constraintUtils

import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.ChangeTransform
import android.transition.Explode
import android.transition.TransitionSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

class ConstraintEditor(
    private val layout: ConstraintLayout,
    private val set: ConstraintSet
) {

    /**
     * Builds a ConstraintViewEditor over the same set for view [id] and runs [block] on it, so its
     * edits join this editor's.
     */
    fun on(id: Int, block: ConstraintViewEditor.() -> Unit) {
        val editor = ConstraintViewEditor(set, layout.id, id)
        block(editor)
    }

    /** Connects [startSide] of [startID] to [endSide] of [endID] with [margin] (ConstraintSet.connect). */
    fun connect(startID: Int, startSide: Int, endID: Int, endSide: Int, margin: Int) {
        set.connect(startID, startSide, endID, endSide, margin)
    }

    /** Sizes the width of [viewId] to [percent] of its parent (ConstraintSet.constrainPercentWidth). */
    fun constrainPercentWidth(viewId: Int, percent: Float) {
        set.constrainPercentWidth(viewId, percent)
    }

    companion object {
        /**
         * Combines explode, bounds, transform and clip-bounds transitions into one set.
         */
        private val DEFAULT_TRANSITION = TransitionSet().apply {
            addTransition(Explode())
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            addTransition(ChangeClipBounds())
        }
    }
}
