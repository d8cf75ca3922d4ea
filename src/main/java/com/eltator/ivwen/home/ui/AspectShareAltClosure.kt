/*
 * Implements AroundClosure by reading the four captured state slots in fixed order and passing
 * them to HomeVideoController.adviseDoFollow, then returning null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity

import com.alibaba.fastjson.JSONObject

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class AspectShareAltClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        HomeVideoController.adviseDoFollow(state[0] as HomeVideoController, state[1] as Activity, state[2] as JSONObject, state[3] as JoinPoint)
        return null
    }
}
