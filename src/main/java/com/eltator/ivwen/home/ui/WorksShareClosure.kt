/*
 * Restores four state values and passes them to
 * MineLikeController.showRecycleDialog_aroundBody_policy, ignoring run's arguments and always
 * returning null.
 */
package com.eltator.ivwen.home.ui

import org.aspectj.runtime.internal.AroundClosure

public class WorksShareClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any?  {
        val __this = state[0] as MineLikeController
        val activity = state[1] as android.app.Activity
        val item = state[2] as com.alibaba.fastjson.JSONObject
        val anchor = state[3] as org.aspectj.lang.JoinPoint
        MineLikeController.showRecycleDialog_aroundBody_policy(__this, activity, item,anchor)
        return null
    }
}
