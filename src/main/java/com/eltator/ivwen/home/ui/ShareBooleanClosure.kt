/*
 * Around closure that casts its stored state by position and passes it to
 * MineFollowingController.praiseAdvice. The third entry is turned into a primitive Boolean with
 * Conversions.booleanValue, and run always returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ShareBooleanClosure(os : Array<Any>) : AroundClosure(os) {
    override fun run(os : Array<Any>): Any? {
        val state = this.state
        MineFollowingController.praiseAdvice(state[0] as MineFollowingController, state[1] as Activity, Conversions.booleanValue(state[2]), state[3] as JSONObject, state[4] as JoinPoint)
        return null
    }
}
