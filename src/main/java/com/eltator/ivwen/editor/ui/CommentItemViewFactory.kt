/*
 * Builds comment list item views: each invocation inflates editor_works_comment_list_item_comment
 * with the owner's receiver context and attaches a new FloorCommentBinder tied to the same owner.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class CommentItemViewFactory(private val owner: CommentListClickHandler) : () -> MPView {
    override operator fun invoke(): MPView = createView()

    private fun createView(): MPView {
        return MPView(owner.receiver.context, R.layout.editor_works_comment_list_item_comment) {
            onPropertyChanged(FloorCommentBinder(owner))
        }
    }
}
