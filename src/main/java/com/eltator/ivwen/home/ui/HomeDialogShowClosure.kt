/*
 * Passes four state slots to HomeBestController.showRecycleBinDialog when the around advice
 * proceeds, reading nothing from run's args, and returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HomeDialogShowClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeBestController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        // Index 3 holds the join point, which goes on as the last argument.
        val param = this.state[3] as JoinPoint
        HomeBestController.showRecycleBinDialog(controller, activity, data, param)
        return null
    }
}
