/*
 * Sets one fixed title string on the given TextView each time it is invoked.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

object DirectMessageTitleBinder : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        bindTitle(view)
    }

    private fun bindTitle(view: TextView) {
        view.text = "已关注人私信"
    }
}
