/*
 * Holds an intercepted ShortContentCommentTwoView call taking an Activity and a String, so AspectJ
 * advice can proceed. run casts the four state slots in order and calls activityStringAroundBody,
 * returning null.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityStringAroundClosure(args: Array<Any?>) :
    AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        val target = state[0] as ShortContentCommentTwoView
        val activity = state[1] as Activity
        val text = state[2] as String
        val joinPoint = state[3] as JoinPoint
        com.eltator.ivwen.editor.ui.ShortContentCommentTwoView.activityStringAroundBody(target, activity, text, joinPoint)
        return null
    }
}
