package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

/** The bottom bar's box: opens the comment input on the work (a new comment). */
internal class EditCommentClickHandler(private val outer: CommentViewSetup, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(view: View) {
        outer.controller.showCommentInput("底bar输入框", "", true, outer.controller.model.params)
    }
}
