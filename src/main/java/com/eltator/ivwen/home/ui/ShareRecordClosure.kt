/*
 * Lets AspectJ around advice proceed into MineCourseController.performNoticeShare, passing the
 * controller, activity, three JSON objects and the join point held in state.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareRecordClosure(vararg args: Any?) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        MineCourseController.performNoticeShare(state[0] as MineCourseController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as JoinPoint)
        // Returns null to the advice.
        return null
    }
}
