/*
 * Around-advice closure that replays FocusOnController.showRecycleBinDialog. It casts state slots
 * 0 to 3 to controller, activity, JSON object and join point, then returns null.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityJsonAspectClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val `state` = state
        FocusOnController.showRecycleBinDialog(`state`[0] as FocusOnController,`state`[1] as Activity,`state`[2] as JSONObject,`state`[3] as JoinPoint)
        return null
    }
}
