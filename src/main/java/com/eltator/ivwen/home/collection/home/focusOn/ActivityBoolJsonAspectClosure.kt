/*
 * Around-advice closure that replays FocusOnController.updatePraiseState from its stored state
 * array, ignoring run's args. Slot 2 holds a boxed boolean that Conversions.booleanValue unboxes,
 * and run returns null.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ActivityBoolJsonAspectClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val `state` = state
        FocusOnController.updatePraiseState(`state`[0] as FocusOnController,`state`[1] as Activity,Conversions.booleanValue(`state`[2]),`state`[3] as JSONObject,`state`[4] as JoinPoint)
        return null
    }
}
