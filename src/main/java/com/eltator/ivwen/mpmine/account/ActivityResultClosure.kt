/*
 * Runs a deferred AccountView.openCertificationPage call, using the view, activity and join point
 * stored in the closure's state.
 */
package com.eltator.ivwen.mpmine.account

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-closure that runs the woven call on [AccountView].
 */
open class ActivityResultClosure(os: Array<Any?>) : AroundClosure(os) {
    /**
     * Ignores os and reads state slots 0, 1 and 2; a wrong type there throws ClassCastException,
     * and null is always returned.
     */
    override fun run(os: Array<Any?>): Any? {
        val state = getState()
        AccountView.openCertificationPage(state[0] as AccountView?, state[1] as Activity?, state[2] as JoinPoint?)
        return null
    }
}
