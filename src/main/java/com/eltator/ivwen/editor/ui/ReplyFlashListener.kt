package com.eltator.ivwen.editor.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.view.View

/** Ends the flash of the reply that the screen was opened at: its row goes back to white. */
class ReplyFlashListener(private val view: CommentTwoView, private val content: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        content.setBackgroundColor(Color.WHITE)
    }
}
