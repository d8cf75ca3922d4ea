/*
 * Unpacks five state values and passes them to MineLikeController.applyPraise_aroundBody_policy;
 * run ignores its arguments and returns null.
 */
package com.eltator.ivwen.home.ui

import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

public class WorksShareFlagClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any?  {
        val __this = state[0] as MineLikeController
        val activity = state[1] as android.app.Activity
        // The flag is held boxed in the state array, so Conversions.booleanValue unboxes it to a
        // primitive Boolean.
        val flag = Conversions.booleanValue(state[2])
        val mpWorksItem = state[3] as com.alibaba.fastjson.JSONObject
        val anchor = state[4] as org.aspectj.lang.JoinPoint
        MineLikeController.applyPraise_aroundBody_policy(__this, activity, flag, mpWorksItem,anchor)
        return null
    }
}
