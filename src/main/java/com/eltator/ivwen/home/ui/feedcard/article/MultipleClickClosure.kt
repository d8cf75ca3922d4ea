package com.eltator.ivwen.home.ui.feedcard.article

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-advice closure: unpacks the captured join point state and runs the original method body.
 */
class MultipleClickClosure(os: Array<Any?>) : AroundClosure(os) {
    override fun run(os: Array<Any?>?): Any? {
        val state = this.state
        // Slots 0 to 4 must hold the companion, activity, JSON data, callback and join point in
        // this order, or the casts throw.
        ArticleViewHelper.Companion.voteCollectionBody(
                state[0] as ArticleViewHelper.Companion,
                state[1] as Activity,
                state[2] as JSONObject,
                state[3] as (v: Any?) -> Unit,
                state[4] as JoinPoint
        )
        // Always returns null, so the advice never passes on a result.
        return null
    }

}
