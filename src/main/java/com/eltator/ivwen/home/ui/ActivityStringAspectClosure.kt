/*
 * Relays an AspectJ around-advice call to VideoCommentView.showInputDialogLoginAdvice, casting its
 * four state slots; run's args are ignored and null is returned.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityStringAspectClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any? {
        VideoCommentView.showInputDialogLoginAdvice(state[0] as VideoCommentView, state[1] as Activity, state[2] as String, state[3] as JoinPoint)
        return null
    }
}
