/*
 * AspectJ around-closure that unpacks its captured state array and passes each slot, by position,
 * to UserResultInjector.toggleFollowImpl, then returns null.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ActivityClickClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // Slots 0 to 6 must hold these seven types in this order; slot 3 is unboxed to an int
        // through Conversions.intValue.
        UserResultInjector.toggleFollowImpl(state[0] as UserResultInjector, state[1] as Activity, state[2] as View, Conversions.intValue(state[3]), state[4] as ActivityRef<*>, state[5] as UserResult, state[6] as JoinPoint)
        return null
    }
}
