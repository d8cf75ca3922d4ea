/*
 * Carries the captured arguments of a comment-like call so the around advice can resume it; on
 * proceed they go to VideoInfoActivity.likeCommentAroundBody in slot order, with slot 3 unboxed to
 * a boolean.
 */
package com.eltator.ivwen.home

import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentBeans

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Runs the advised method body with the arguments captured for the join point.
class VideoCommentLikeClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {

    }

    override fun run(args: Array<out Any>): Any? {
        val state = this.state
        // The args parameter is ignored; only state is read.
        VideoInfoActivity.likeCommentAroundBody(state[0] as VideoInfoActivity, state[1] as CommentBeans.b_2?,
                state[2] as LottieToggleAnimateView?, Conversions.booleanValue(state[3]), state[4] as JoinPoint?)
        return null
    }
}
