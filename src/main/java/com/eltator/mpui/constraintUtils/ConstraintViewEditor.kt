package com.eltator.mpui.constraintUtils

import androidx.constraintlayout.widget.ConstraintSet

/**
 * Edits the constraints of the child [viewId] of the layout [layoutId] inside [set]; [ConstraintEditor.on]
 * hands one to its block.
 */
class ConstraintViewEditor(val set: ConstraintSet, val layoutId: Int, val viewId: Int)
