/*
 * Sets a text view's text to a fixed hint about turning off pushes for a message type.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

internal object DivTextSetter : (TextView) -> Unit {

    override fun invoke(v: TextView) {
        applyText(v)
    }

    private fun applyText(v: TextView) {
        v.text = "关闭后你将无法收到对应类型消息的推送"
    }
}
