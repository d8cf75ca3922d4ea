package com.eltator.ivwen.home

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the advised method body with the arguments captured for the join point.
class VideoInfoClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {

    }

    override fun run(args: Array<out Any>): Any? {
        val state = this.state
        // Slot 0 holds the activity and slot 1 the JoinPoint. The run args are ignored.
        VideoInfoActivity.videoInfoAroundBody(state[0] as VideoInfoActivity, state[1] as JoinPoint?)
        return null
    }
}
