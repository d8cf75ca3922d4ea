/*
 * Passes six captured state slots to HomeVideoController.adviseGoToNoticeShare and returns null.
 * Slots 2 to 4 are three separate JSONObjects, and the call keeps their order.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity

import com.alibaba.fastjson.JSONObject

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class AspectShareNoResultClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        HomeVideoController.adviseGoToNoticeShare(state[0] as HomeVideoController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as JoinPoint)
        return null
    }
}
