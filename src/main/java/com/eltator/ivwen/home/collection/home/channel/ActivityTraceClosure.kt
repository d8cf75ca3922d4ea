/*
 * An AspectJ around-closure whose run passes its captured state to ActivityTraceAspect.trace and
 * returns null, since the traced advice produces no value.
 */
package com.eltator.ivwen.home.collection.home.channel

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityTraceClosure(args: Array<out Any>) : AroundClosure(args) {
  override fun run(args: Array<out Any>): Any? {
    val stateArray = this.state

    // State must hold the aspect, the activity and the join point in this order, or the casts
    // throw.
    ActivityTraceAspect.trace(stateArray[0] as ActivityTraceAspect, stateArray[1] as Activity, stateArray[2] as JoinPoint)

    return null
  }
}
