/*
 * Adapts an AspectJ around-advice closure: run casts its seven captured state slots in order
 * (controller, activity, three JSON objects, MPShareData, join point) and passes them to
 * ShortContentSecondController.goToMomentAdvice, returning null.
 */
package com.eltator.ivwen.home.shortcontent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShortContentShareClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state;
        ShortContentSecondController.goToMomentAdvice(state[0] as ShortContentSecondController, state[1] as Activity, state[2] as JSONObject, state[3] as JSONObject, state[4] as JSONObject, state[5] as MPShareData, state[6] as JoinPoint);
        return null
    }
}
