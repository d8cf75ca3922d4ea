/*
 * Around closure that unpacks six stored entries, three of them JSONObjects, and forwards them to
 * MineFollowingController.noticeShareAdvice, ignoring the run argument and returning null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareCommentClosure(os : Array<Any>) : AroundClosure(os) {
    override fun run(os : Array<Any>): Any? {
        val state = this.state
        MineFollowingController.noticeShareAdvice(state[0] as MineFollowingController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as JoinPoint)
        return null
    }
}
