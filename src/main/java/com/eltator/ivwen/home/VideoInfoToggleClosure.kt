/*
 * Resumes the intercepted like-comment call: run reads the activity, comment, toggle view, flag
 * and join point from state in that order, passes them to likeCommentAroundBody and always returns
 * null.
 */
package com.eltator.ivwen.home

import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentListResult

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// AspectJ around-closure: runs the woven method body with the captured state.
open class VideoInfoToggleClosure(args: Array<*>?) : AroundClosure(args) {
    override fun run(args: Array<*>?): Any? {
        val state = this.state
        // Slot 3 holds a boxed Boolean, which Conversions.booleanValue unwraps.
        VideoInfoActivity.likeCommentAroundBody(state[0] as VideoInfoActivity, state[1] as CommentListResult.Comment2, state[2] as LottieToggleAnimateView, Conversions.booleanValue(state[3]), state[4] as JoinPoint)
        return null
    }
}
