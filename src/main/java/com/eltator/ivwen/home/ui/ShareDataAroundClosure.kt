/*
 * Lets AspectJ around advice proceed into MineCourseController.performGoToMoment with seven
 * captured values: the controller, the activity, three JSON objects, the share data and then the
 * join point.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareDataAroundClosure(vararg args: Any?) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        // The slot order must match these casts.
        MineCourseController.performGoToMoment(state[0] as MineCourseController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as MPShareData, state[6] as JoinPoint)
        return null
    }
}
