/*
 * Relays an AspectJ around-advice call to VideoDetailView.goToMomentLoginAdvice, casting six state
 * slots in order: view, activity, three JSONObjects, join point; returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class JsonAspectClosureA(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any? {
        VideoDetailView.goToMomentLoginAdvice(state[0] as VideoDetailView, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as JoinPoint)
        return null
    }
}
