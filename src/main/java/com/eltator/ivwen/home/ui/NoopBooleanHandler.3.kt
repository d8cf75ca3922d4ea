package com.eltator.ivwen.home.ui

import com.umeng.apm.monitor.bpj

/**
 * Ignores its argument, for places that require a boolean handler but take no action.
 */
object NoopBooleanHandler : bpj<Boolean, Unit> {
    override fun invoke(
        it: Boolean,
    ) {

    }
}
