/*
 * Unpacks the arguments stored at construction and replays them into
 * CollectionShortContentController.doPraiseAdvice when AspectJ runs the closure; run always
 * returns null.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ActivityBooleanJsonAroundClosure(args: Array<Any?>) : AroundClosure(args) {
    @Suppress("UNCHECKED_CAST")
    override fun run(args: Array<out Any>?): Any? {
        val state = state as Array<Any>
        val r0arg = null
        // The order of the state entries must match the parameters; slot 2 holds a boxed Boolean,
        // which Conversions.booleanValue unwraps.
        CollectionShortContentController.doPraiseAdvice(state[0] as CollectionShortContentController, state[1] as Activity, Conversions.booleanValue(state[2]), state[3] as JSONObject, state[4] as JoinPoint)
        return r0arg
    }
}
