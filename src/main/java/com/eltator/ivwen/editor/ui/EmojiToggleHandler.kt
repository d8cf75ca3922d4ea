package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

/** The bottom bar's emoji button: opens the comment input on the work without the keyboard. */
internal class EmojiToggleHandler(private val outer: CommentViewSetup, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(view: View) {
        outer.controller.showCommentInput("底bar表情", "", false, outer.controller.model.params)
    }
}
