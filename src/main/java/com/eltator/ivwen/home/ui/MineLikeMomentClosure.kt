/*
 * Unpacks seven values from the closure's state array and passes them, in the same order, to
 * MineLikeController.openMomentAfterLogin_aroundBody_policy; run ignores its own arguments and
 * always returns null.
 */
package com.eltator.ivwen.home.ui

import org.aspectj.runtime.internal.AroundClosure

public class MineLikeMomentClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any?  {
        // Indexes 0 to 6 must hold exactly these types, because each as cast throws
        // ClassCastException on a mismatch.
        val controller = state[0] as MineLikeController
        val activity = state[1] as android.app.Activity
        val likeItem = state[2] as com.alibaba.fastjson.JSONObject
        val cardJson = state[3] as com.alibaba.fastjson.JSONObject
        val authorJson = state[4] as com.alibaba.fastjson.JSONObject
        val shareData = state[5] as com.eltator.ivwen.share.Data.MPShareData
        val anchor = state[6] as org.aspectj.lang.JoinPoint
        MineLikeController.openMomentAfterLogin_aroundBody_policy(controller, activity, likeItem, cardJson, authorJson, shareData,anchor)
        return null
    }
}
