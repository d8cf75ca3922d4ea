/*
 * Casts four captured state slots, in order view, activity, JSON object and join point, and passes
 * them to adviseJson. A slot stored in another order makes a cast fail. The closure returns null.
 */
package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-closure that runs the advised body on [MineArticleListView].
 */
class JsonAdviceClosure(arguments: Array<Any?>?) : AroundClosure(arguments) {
    override fun run(args: Array<Any?>?): Any? {
        val state: Array<Any?> = this.state
        MineArticleListView.adviseJson(state[0] as MineArticleListView, state[1] as Activity, state[2] as JSONObject, state[3] as JoinPoint)
        return null
    }
}
