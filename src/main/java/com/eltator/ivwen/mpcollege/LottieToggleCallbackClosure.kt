/*
 * Lets around advice resume an intercepted VideoCommentView call carrying an Activity, a Comment2
 * entry, a LottieToggleAnimateView, a selection flag and a ToggleCallback. run unpacks seven
 * positional values from state and passes them to lottieToggleCallbackAroundBody, with the join
 * point last.
 */
package com.eltator.ivwen.mpcollege

import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Around-advice closure: unpacks the saved join point arguments and runs the original body.
class LottieToggleCallbackClosure(args: Array<out Any?>?) : AroundClosure(args) {
    override fun run(args: Array<out Any?>?): Any? {
        var ajcThis: com.eltator.ivwen.mpcollege.VideoCommentView = state[0] as com.eltator.ivwen.mpcollege.VideoCommentView
        var context: android.app.Activity = state[1] as android.app.Activity
        var data: com.umeng.apm.monitor.CommentListResult.Comment2 = state[2] as com.umeng.apm.monitor.CommentListResult.Comment2
        var lottieWebView: com.eltator.mpui.gifview.LottieToggleAnimateView = state[3] as com.eltator.mpui.gifview.LottieToggleAnimateView
        // The flag is kept boxed in the Object array, so Conversions.booleanValue unboxes it
        // instead of a plain cast.
        var isSelected: Boolean = Conversions.booleanValue(state[4])
        var kotlinThis: com.umeng.apm.monitor.ToggleCallback = state[5] as com.umeng.apm.monitor.ToggleCallback
        var flag: org.aspectj.lang.JoinPoint = state[6] as org.aspectj.lang.JoinPoint
        com.eltator.ivwen.mpcollege.VideoCommentView.lottieToggleCallbackAroundBody(ajcThis,context,data,lottieWebView,isSelected,kotlinThis,flag)
        return null
    }
}
