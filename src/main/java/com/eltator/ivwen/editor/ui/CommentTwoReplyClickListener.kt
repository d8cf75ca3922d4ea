package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView

/** A tap on the thread's top comment (its text or its row) opens the input to reply to it. */
class CommentTwoReplyClickListener(private val view: CommentTwoView, private val content: TextView) : View.OnClickListener {
    override fun onClick(v: View) = ReplyButtonClickListener(view).onClick(content)
}
