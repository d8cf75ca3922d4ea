/*
 * Holds the arguments of an intercepted ShortContentDetailView call for AspectJ around advice:
 * state carries the view, the Activity and the JoinPoint, and run unpacks them in order to call
 * activityAroundBody.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityAroundClosure(args: Array<Any?>) :
    AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        val target = state[0] as ShortContentDetailView
        val activity = state[1] as Activity
        val joinPoint = state[2] as JoinPoint
        com.eltator.ivwen.editor.ui.ShortContentDetailView.activityAroundBody(target, activity, joinPoint)
        return null
    }
}
