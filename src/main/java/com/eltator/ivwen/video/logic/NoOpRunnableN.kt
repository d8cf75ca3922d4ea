package com.eltator.ivwen.video.logic

import com.umeng.apm.monitor.bnl

/**
 * Empty run() keeps the discover refresh third subscribe callback a no-op.
 */
internal object NoOpRunnableN : bnl {
    override fun run() {}
}
