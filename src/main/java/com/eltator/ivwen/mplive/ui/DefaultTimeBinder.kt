/*
 * Resets a time label to "00:00"; being a stateless object, its single instance can serve any
 * number of views.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.umeng.apm.monitor.OneArgFunction

object DefaultTimeBinder : OneArgFunction<TextView, Unit> {

    override fun invoke(timeTextView: TextView) {
        showDefaultTime(timeTextView)
    }

    private fun showDefaultTime(timeTextView: TextView) {
        timeTextView.text ="00:00"
    }
}
