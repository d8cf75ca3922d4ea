/*
 * Unpacks six state values and forwards them, in order, to
 * MineLikeController.openNoticeShareAfterLogin_aroundBody_policy, ignoring run's arguments and
 * returning null.
 */
package com.eltator.ivwen.home.ui

import org.aspectj.runtime.internal.AroundClosure

public class MineLikeNoticeShareClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any?  {
        val controller = state[0] as MineLikeController
        val activity = state[1] as android.app.Activity
        val item = state[2] as com.alibaba.fastjson.JSONObject
        val cardJson = state[3] as com.alibaba.fastjson.JSONObject
        val authorJson = state[4] as com.alibaba.fastjson.JSONObject
        // The JoinPoint sits at index 5 here, one slot earlier than in the moment closure, because
        // this closure carries no share data.
        val anchor = state[5] as org.aspectj.lang.JoinPoint
        MineLikeController.openNoticeShareAfterLogin_aroundBody_policy(controller, activity, item, cardJson, authorJson,anchor)
        return null
    }
}
