/*
 * Sets the switch row's summary TextView to a fixed literal string on each bind.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

object SwitchSummaryBinder : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.bindSwitchSummary()
    }

    private val bindSwitchSummary: TextView.() -> Unit = {
        text = "云帖书、话题、云帖官方助手"
    }
}
