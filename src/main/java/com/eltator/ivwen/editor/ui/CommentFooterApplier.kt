/*
 * Hands CommentFooterTextBinder to the given MPView's onPropertyChanged, so the footer binder
 * handles that view's property updates.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView

object CommentFooterApplier : (MPView) -> Unit {
    override operator fun invoke( view: MPView) {
        apply( view)
    }

    private fun apply(wrapper: MPView) {
        val binder = CommentFooterTextBinder
        wrapper.onPropertyChanged(binder)
    }
}
