/*
 * Edits a ConstraintLayout by cloning its constraints, running a ConstraintEditor block on the
 * copy, then applying it back.
 */
package com.eltator.mpui.constraintUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintLayout.modify(block: ConstraintEditor.() -> Unit) {
    val constraint = ConstraintSet()
    constraint.clone(this)
    val editor = ConstraintEditor(this, constraint)
    block(editor)
    constraint.applyTo(this)
}
