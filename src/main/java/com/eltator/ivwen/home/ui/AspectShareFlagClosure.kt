/*
 * Passes five captured state slots to HomeVideoController.adviseDoPraise and returns null. Slot 2
 * holds a boxed value, so Conversions.booleanValue turns it back into a primitive Boolean before
 * the call.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity

import com.alibaba.fastjson.JSONObject

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class AspectShareFlagClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        HomeVideoController.adviseDoPraise(state[0] as HomeVideoController, state[1] as Activity, Conversions.booleanValue(state[2]), state[3] as JSONObject, state[4] as JoinPoint)
        return null
    }
}
