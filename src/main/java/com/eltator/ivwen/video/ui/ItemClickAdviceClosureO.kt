/*
 * Forwards the three stored state values, cast as ItemClickAspectInner, Activity and JoinPoint, to
 * ItemClickAspectInner.onItemClick and returns null.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ItemClickAdviceClosureO(o: Array<Any?>) : AroundClosure(o) {
    override fun run(o: Array<Any?>): Any? {
        val state = this.state
        ItemClickAspectInner.onItemClick(state[0] as ItemClickAspectInner, state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
