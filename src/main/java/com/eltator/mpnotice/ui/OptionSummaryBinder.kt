/*
 * Hides the option row's summary view by setting its visibility to GONE.
 */
package com.eltator.mpnotice.ui

import android.view.View

object OptionSummaryBinder : (View) -> Unit {
    override fun invoke(p1: View) {
        p1.hideOptionSummary()
    }

    private val hideOptionSummary: View.() -> Unit = {
        this.visibility = View.GONE
    }
}
