/*
 * Lets AspectJ around advice proceed into MineCourseController.performPraise, with the controller,
 * activity, a boolean flag, a JSON item and the join point taken from state.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ShareFlagClosure(vararg args: Any?) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        // Conversions unboxes slot 2 into the boolean parameter.
        MineCourseController.performPraise(state[0] as MineCourseController, state[1] as Activity, Conversions.booleanValue(state[2]), state[3] as JSONObject, state[4] as JoinPoint)
        return null
    }
}
