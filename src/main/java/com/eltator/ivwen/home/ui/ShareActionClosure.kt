/*
 * Lets AspectJ around advice proceed into MineCourseController.performDelete, with the controller,
 * activity, JSON item and join point captured as state.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareActionClosure(vararg args: Any?) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        // The casts follow the state slot order.
        MineCourseController.performDelete(state[0] as MineCourseController, state[1] as Activity, state[2] as JSONObject, state[3] as JoinPoint)
        return null
    }
}
