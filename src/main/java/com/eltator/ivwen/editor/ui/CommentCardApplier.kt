/*
 * Hands CommentCardBinder to the given MPView's onPropertyChanged, so the card binder handles that
 * view's property updates.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView

object CommentCardApplier : (MPView) -> Unit {
    override operator fun invoke(view: MPView) {
        apply(view)
    }

    private fun apply(wrapper: MPView) {
        val binder = CommentCardBinder
        wrapper.onPropertyChanged(binder)
    }
}
