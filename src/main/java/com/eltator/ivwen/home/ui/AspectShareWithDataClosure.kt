/*
 * Passes seven captured state slots to HomeVideoController.adviseGoToMoment and returns null.
 * Slots 2 to 4 are JSONObjects, slot 5 is the MPShareData, and the JoinPoint comes last.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class AspectShareWithDataClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        HomeVideoController.adviseGoToMoment(state[0] as HomeVideoController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject,
                state[4] as JSONObject, state[5] as MPShareData, state[6] as JoinPoint)
        return null
    }
}
