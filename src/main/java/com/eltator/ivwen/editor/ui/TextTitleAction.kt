package com.eltator.ivwen.editor.ui

import android.widget.TextView

/**
 * The puzzle page's title.
 */
object TextTitleAction : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.text = "拼图"
    }
}
