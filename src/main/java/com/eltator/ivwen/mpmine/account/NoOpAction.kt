package com.eltator.ivwen.mpmine.account

import com.umeng.apm.monitor.bnl

/**
 * Completion action for send(); results are handled in onNext and onError.
 */
internal object NoOpAction : bnl {

    override fun run() {

    }
}
