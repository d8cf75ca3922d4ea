/*
 * Around closure that forwards seven stored entries, including an MPShareData at index five and
 * the JoinPoint last, to MineFollowingController.momentAdvice; a type mismatch fails with
 * ClassCastException.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareDataClosure(os : Array<Any>) : AroundClosure(os) {
    override fun run(os : Array<Any>): Any? {
        val state = this.state
        MineFollowingController.momentAdvice(state[0] as MineFollowingController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as MPShareData, state[6] as JoinPoint)
        return null
    }
}
