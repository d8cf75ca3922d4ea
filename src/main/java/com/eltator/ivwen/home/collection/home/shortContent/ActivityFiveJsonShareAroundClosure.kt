/*
 * Holds the seven arguments captured for goToMomentAdvice and hands them back in that order when
 * AspectJ calls run, which always returns null.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityFiveJsonShareAroundClosure (args: Array<Any?>) : AroundClosure(args) {

    @Suppress("UNCHECKED_CAST")
    override fun run(args: Array<out Any>?): Any? {
        val state = state as Array<Any>
        val r0arg = null
        // Slots 2 to 4 are three JSONObjects that are told apart only by position, so swapping two
        // of them would still pass the casts.
        CollectionShortContentController.goToMomentAdvice(state[0] as CollectionShortContentController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as MPShareData, state[6] as JoinPoint)
        return r0arg
    }
}
