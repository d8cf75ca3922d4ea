/*
 * Passes five state slots to HomeBestController.invokePraise when the around advice proceeds, and
 * returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class HomeDialogShowFlagClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeBestController
        val activity = this.state[1] as Activity
        // The flag is held boxed in the Object array, so Conversions.booleanValue turns slot 2
        // back into a primitive boolean.
        val isPraise = Conversions.booleanValue(this.state[2])
        val data = this.state[3] as JSONObject
        val param = this.state[4] as JoinPoint
        HomeBestController.invokePraise(controller, activity, isPraise, data, param)
        return null
    }
}
