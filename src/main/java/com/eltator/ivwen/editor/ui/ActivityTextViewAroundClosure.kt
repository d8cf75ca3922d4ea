/*
 * Holds an intercepted ThemeChooserController call taking an Activity and a TextView for AspectJ
 * around advice. run reads the controller, Activity, TextView and JoinPoint from state and calls
 * activityTextViewAroundBody.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.widget.TextView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityTextViewAroundClosure(args: Array<Any?>) :
    AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        val target = state[0] as ThemeChooserController
        val activity = state[1] as Activity
        val textView = state[2] as TextView
        val joinPoint = state[3] as JoinPoint
        com.eltator.ivwen.editor.ui.ThemeChooserController.activityTextViewAroundBody(target, activity, textView, joinPoint)
        return null
    }
}
