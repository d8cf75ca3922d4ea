/*
 * Carries the captured arguments of a follow-author call so the around advice can resume it; on
 * proceed, VideoInfoActivity.followAuthorAroundBody gets the six state slots in order, with slot 4
 * unboxed to a boolean.
 */
package com.eltator.ivwen.home

import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.umeng.apm.monitor.VideoDetailBeans

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Runs the advised method body with the arguments captured for the join point.
class VideoInfoButtonClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {

    }

    override fun run(args: Array<out Any>): Any? {
        val state = this.state
        VideoInfoActivity.followAuthorAroundBody(state[0] as VideoInfoActivity, state[1] as VideoDetailBeans.c_2?,
                state[2] as CircleProgressButton?, state[3] as String?, Conversions.booleanValue(state[4]),
                state[5] as JoinPoint?)
        // Null goes back to the advice whatever the body does.
        return null
    }
}
