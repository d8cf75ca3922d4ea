/*
 * Sets a text view's text to a fixed title for the praise-and-reward option.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

internal object TitleTextSetter : (TextView) -> Unit {

    override fun invoke(v: TextView) {
        applyText(v)
    }

    private fun applyText(v: TextView) {
        v.text = "赞与打赏"
    }

}
