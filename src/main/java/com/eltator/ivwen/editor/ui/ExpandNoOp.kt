package com.eltator.ivwen.editor.ui

/**
 * A shared zero-argument callback that has no effect, for slots that need a () -> Unit.
 */
object ExpandNoOp : () -> Unit {
    override fun invoke() {
        noOp()
    }

    fun noOp() {
    }
}
