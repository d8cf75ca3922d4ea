/*
 * Lets AspectJ around-advice invoke ActivityAspect.onActivityAdvice by unpacking the aspect,
 * Activity and JoinPoint from state slots 0, 1 and 2, then returning null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityAspectClosure2(state: Array<Any?>?) : AroundClosure(state) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        ActivityAspect.onActivityAdvice(state[0] as ActivityAspect,
                state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
