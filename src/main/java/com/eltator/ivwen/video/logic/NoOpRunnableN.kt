/*
 * Does-nothing completion action, passed to subscribe by onDisRefresh.
 */
package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.RxAction

internal object NoOpRunnableN : RxAction {
    override fun run() {}
}
