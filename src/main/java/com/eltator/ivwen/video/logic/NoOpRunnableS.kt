/*
 * Does-nothing completion action, passed to subscribe by onFavLoadMore.
 */
package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.RxAction

internal object NoOpRunnableS : RxAction {
    override fun run() {}
}
