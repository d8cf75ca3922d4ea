package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.PopupWindow

/** "回复" in a reply's menu: the menu closes and the input opens to answer in the thread. */
class UnlikeClickListener(private val view: CommentTwoView, private val window: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        window.dismiss()
        ReplyButtonClickListener(view).onClick(v)
    }
}
