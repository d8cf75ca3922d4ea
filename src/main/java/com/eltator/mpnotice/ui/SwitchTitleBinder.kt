/*
 * Sets the switch row's title TextView to a fixed literal string.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

object SwitchTitleBinder : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.bindSwitchTitle()
    }

    private val bindSwitchTitle: TextView.() -> Unit = {
        text = "系统消息"
    }
}
