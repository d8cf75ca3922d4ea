/*
 * An RxAction that does nothing, passed to send's subscription as the completion handler so that
 * completion has no effect.
 */
package com.eltator.ivwen.mpmine.account

import com.umeng.apm.monitor.RxAction

internal object NoOpAction : RxAction {

    override fun run() {

    }
}
