/*
 * Replays an intercepted home-tracking call: the closure is built with a five-element state array,
 * and run unpacks it by position and passes the values to HomeTrackingAspect.invokeAroundBody.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public class HomeTrackingAroundClosure(args: Array<Any?>) : AroundClosure(args) {
  public override fun run(args: Array<Any?>): Any? {
    var state: Array<Any?> = this.state
    
    val target: HomeTrackingAspect = state[0] as HomeTrackingAspect
    val activity: Activity = state[1] as Activity
    val params: JSONObject = state[2] as JSONObject
    val action: Function1<*, *> = state[3] as Function1<*, *>
    val thisJoinPoint: JoinPoint = state[4] as JoinPoint
    HomeTrackingAspect.invokeAroundBody(target, activity, params, action, thisJoinPoint)
    // Always returns null, so the call that proceeds yields no value.
    return null
  }
}
