package com.eltator.ivwen.home

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.circleprogressbutton.CircleProgressButton

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the advised method body with the arguments captured for the join point.
class PhotoGraphyerListClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {

    }

    override fun run(args: Array<out Any>): Any? {
        val state = this.state
        // Slot order must match the array captured at the join point: activity, JSONObject,
        // button, then JoinPoint. The run args are ignored.
        PhotoGraphyerListActivity.followPhotographerAroundBody(state[0] as PhotoGraphyerListActivity, state[1] as JSONObject?,
                state[2] as CircleProgressButton?, state[3] as JoinPoint?)
        return null
    }
}
