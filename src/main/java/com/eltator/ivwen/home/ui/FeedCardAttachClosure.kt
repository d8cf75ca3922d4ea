/*
 * Unpacks five state slots (controller, activity, data, child ViewGroup, join point) and passes
 * them to HomeTalkDetailController.sendVote when the around advice proceeds, then returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FeedCardAttachClosure(args: Array<Any?>) : AroundClosure(args) {
    /**
     * Only state is read; the args given to run go unused.
     */
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeTalkDetailController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val child = this.state[3] as ViewGroup
        val param = this.state[4] as JoinPoint
        HomeTalkDetailController.sendVote(controller, activity, data, child, param)
        return null
    }
}
