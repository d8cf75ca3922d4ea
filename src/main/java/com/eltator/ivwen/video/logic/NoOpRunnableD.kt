package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.bnl

/**
 * Empty run() keeps the column request's third subscribe callback a no-op.
 */
internal object NoOpRunnableD : bnl {
    override fun run() {}
}
