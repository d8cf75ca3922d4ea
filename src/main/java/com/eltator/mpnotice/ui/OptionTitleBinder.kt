/*
 * Sets the option row's title TextView to a fixed literal string on each bind.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

object OptionTitleBinder : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.bindOptionTitle()
    }

    private val bindOptionTitle: TextView.() -> Unit = {
        text = "陌生人私信"
    }
}
