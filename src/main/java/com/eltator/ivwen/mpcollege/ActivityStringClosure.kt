/*
 * Lets around advice resume an intercepted VideoCommentView call that takes an Activity and a
 * String. run reads four values from state by position, passes them to activityStringAroundBody
 * with the join point last, and returns null.
 */
package com.eltator.ivwen.mpcollege

import org.aspectj.runtime.internal.AroundClosure

// Around-advice closure: unpacks the saved join point arguments and runs the original body.
class ActivityStringClosure(args: Array<out Any?>?) : AroundClosure(args) {
    /**
     * The args parameter is ignored; only the values captured in state are used.
     */
    override fun run(args: Array<out Any?>?): Any? {
        var ajcThis: com.eltator.ivwen.mpcollege.VideoCommentView = state[0] as com.eltator.ivwen.mpcollege.VideoCommentView
        var context: android.app.Activity = state[1] as android.app.Activity
        var text: kotlin.String = state[2] as kotlin.String
        var flag: org.aspectj.lang.JoinPoint = state[3] as org.aspectj.lang.JoinPoint
        com.eltator.ivwen.mpcollege.VideoCommentView.activityStringAroundBody(ajcThis,context,text,flag)
        return null
    }
}
