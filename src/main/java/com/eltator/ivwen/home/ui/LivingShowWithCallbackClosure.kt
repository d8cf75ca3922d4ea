package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.OneArgFunction
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Five slots: controller, activity, data, OneArgFunction callback, join point. The callback sits before the
 * join point, and a wrong order fails the casts.
 */
class LivingShowWithCallbackClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeLivingController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val callback = this.state[3] as OneArgFunction
        val param = this.state[4] as JoinPoint
        HomeLivingController.showLivingWithCallback(controller, activity, data, callback, param)
        return null
    }
}
