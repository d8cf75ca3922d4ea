/*
 * Does-nothing completion action, passed to subscribe by onColumnLoadMore.
 */
package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.RxAction

internal object NoOpRunnableD : RxAction {
    override fun run() {}
}
