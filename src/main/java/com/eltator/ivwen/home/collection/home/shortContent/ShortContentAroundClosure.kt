/*
 * Replays a wrapped call by unpacking the closure's captured state into goToNoticeShareAdvice; run
 * always returns null.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShortContentAroundClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<out Any?>?): Any? {
        val state = this.state
        // Casts by index 0 to 5, so the state must hold these types in this order.
        CollectionShortContentController.goToNoticeShareAdvice(
            state[0] as CollectionShortContentController,
            state[1] as Activity,
            state[2] as JSONObject,
            state[3] as JSONObject,
            state[4] as JSONObject,
            state[5] as JoinPoint
        )
        return null
    }
}
