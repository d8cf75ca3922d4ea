/*
 * Sets a text view's text to a fixed label; no input changes the text it writes.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

internal object CommentTextSetter : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        applyText(view)
    }

    private fun applyText(view: TextView) {
        view.text = "评论"
    }
}
