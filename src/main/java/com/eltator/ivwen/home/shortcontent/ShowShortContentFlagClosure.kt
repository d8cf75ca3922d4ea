/*
 * Adapts an AspectJ around-advice closure whose run unpacks controller, activity, a boxed Boolean
 * unboxed through Conversions.booleanValue, a JSON item and the join point, then calls
 * ShortContentSecondController.applyPraise.
 */
package com.eltator.ivwen.home.shortcontent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ShowShortContentFlagClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state;
        ShortContentSecondController.applyPraise(state[0] as ShortContentSecondController, state[1] as Activity, Conversions.booleanValue(state[2]), state[3] as JSONObject, state[4] as JoinPoint);
        return null
    }
}
