/*
 * Holds an intercepted ShortContentDetailView call taking an Activity and share data, so AspectJ
 * advice can proceed later. run casts state slots 0 to 3 in that order and passes them to
 * activityDataAroundBody.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityDataAroundClosure(args: Array<Any?>) :
    AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        val target = state[0] as ShortContentDetailView
        val activity = state[1] as Activity
        val shareData = state[2] as com.eltator.ivwen.share.Data.MPShareData
        val joinPoint = state[3] as JoinPoint
        com.eltator.ivwen.editor.ui.ShortContentDetailView.activityDataAroundBody(target, activity, shareData, joinPoint)
        return null
    }
}
