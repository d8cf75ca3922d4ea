/*
 * Hides the given tip view with GONE, so it also stops taking layout space.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView

internal class HideTipRunnable(private val view: TextView) : Runnable {

    override fun run() {
        view.visibility = View.GONE
    }
}
