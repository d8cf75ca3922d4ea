/*
 * Replays doDeleteAdvice with the controller, activity, JSON item and join point captured at
 * construction when AspectJ runs the closure; run always returns null.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityJsonAroundClosure(args: Array<Any?>) : AroundClosure(args) {

    @Suppress("UNCHECKED_CAST")
    override fun run(args: Array<out Any>?): Any? {
        val state = state as Array<Any>
        val r0arg = null
        // A state array with fewer than four entries throws ArrayIndexOutOfBoundsException here.
        CollectionShortContentController.doDeleteAdvice(state[0] as CollectionShortContentController, state[1] as Activity, state[2] as JSONObject, state[3] as JoinPoint)
        return r0arg
    }
}
