/*
 * Runnable that records a "credit"/"done" click, with the Int sender choosing the tag: 1 maps to
 * "bdsc", 2 to "yyxc", every other value to "zjps"; a sender that is not an Int throws on cast.
 */
package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.EventTracker

internal class CreditDoneTracker(private val sender: Any?) :
    Runnable {
    override fun run() {
        when (sender as Int) {
            1 -> EventTracker.getInstance()
                .trackViewClickExt1("credit", "done", "bdsc")
            2 -> EventTracker.getInstance()
                .trackViewClickExt1("credit", "done", "yyxc")
            else -> EventTracker.getInstance()
                .trackViewClickExt1("credit", "done", "zjps")
        }
    }
}
