/*
 * Lets around advice resume the intercepted VideoCommentView reset call without a comment entry.
 * The six values in state are passed by position to lottieToggleResetAroundBody, and the closure
 * returns null.
 */
package com.eltator.ivwen.mpcollege

import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Around-advice closure: unpacks the saved join point arguments and runs the original body.
class LottieToggleResetClosure(args: Array<out Any?>?) : AroundClosure(args) {
    /**
     * Index order must match how state was filled; a mismatch makes a cast throw
     * ClassCastException.
     */
    override fun run(args: Array<out Any?>?): Any? {
        var ajcThis: com.eltator.ivwen.mpcollege.VideoCommentView = state[0] as com.eltator.ivwen.mpcollege.VideoCommentView
        var context: android.app.Activity = state[1] as android.app.Activity
        var lottieWebView: com.eltator.mpui.gifview.LottieToggleAnimateView = state[2] as com.eltator.mpui.gifview.LottieToggleAnimateView
        var isSelected: Boolean = Conversions.booleanValue(state[3])
        var kotlinThis: com.umeng.apm.monitor.ToggleCallback = state[4] as com.umeng.apm.monitor.ToggleCallback
        var flag: org.aspectj.lang.JoinPoint = state[5] as org.aspectj.lang.JoinPoint
        com.eltator.ivwen.mpcollege.VideoCommentView.lottieToggleResetAroundBody(ajcThis,context,lottieWebView,isSelected,kotlinThis,flag)
        return null
    }
}
