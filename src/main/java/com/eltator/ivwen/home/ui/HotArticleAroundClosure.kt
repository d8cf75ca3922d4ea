/*
 * Runs the stored call for one intercepted method. run reads five captured values from state by
 * index, casts each one, passes them to MPCourseLiveController.invokeSetCourseCheckState and
 * returns null, so the order of entries in state must match that call's parameters.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.OneArgFunction
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public open class HotArticleAroundClosure : AroundClosure {
    public constructor(args: Array<Any?>) : super(args)

    public override fun run(args: Array<Any?>): Any? {
        val state = this.`state`
        MPCourseLiveController.invokeSetCourseCheckState(state[0] as MPCourseLiveController?, state[1] as Activity?, state[2] as JSONObject?, state[3] as OneArgFunction<JSONObject, Unit>?, state[4] as JoinPoint?)
        return null
    }
}
