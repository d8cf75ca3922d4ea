/*
 * Around closure that unpacks its stored state by position and hands it to
 * MineFollowingController.deleteAdvice; the run argument is not read and the result is always
 * null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FollowingDeleteClosure(os : Array<Any>) : AroundClosure(os) {
    override fun run(os : Array<Any>): Any? {
        val state = this.state
        MineFollowingController.deleteAdvice(state[0] as MineFollowingController, state[1] as Activity, state[2] as JSONObject, state[3] as JoinPoint)
        return null
    }
}
