/*
 * Does-nothing completion action, passed to subscribe by onDisLoadMore.
 */
package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.RxAction

internal object NoOpRunnableI : RxAction {
    override fun run() {}
}
