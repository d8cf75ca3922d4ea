/*
 * Casts four state values back to their types and passes them to
 * MineLikeController.applyFollow_aroundBody_policy; run ignores its arguments and returns null.
 */
package com.eltator.ivwen.home.ui

import org.aspectj.runtime.internal.AroundClosure

public class PopShareClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any?  {
        val __this = state[0] as MineLikeController
        val activity = state[1] as android.app.Activity
        val mpWorksItem = state[2] as com.alibaba.fastjson.JSONObject
        val anchor = state[3] as org.aspectj.lang.JoinPoint
        MineLikeController.applyFollow_aroundBody_policy(__this, activity, mpWorksItem,anchor)
        return null
    }
}
