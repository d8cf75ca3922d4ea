/*
 * Passes six state slots to HomeTalkDetailController.openNoticeShare when the around advice
 * proceeds. Slots 2 to 4 are all JSONObject, so only their position tells data, extraInfo and
 * params apart.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FeedCardLoadClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeTalkDetailController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val extraInfo = this.state[3] as JSONObject
        val params = this.state[4] as JSONObject
        val param = this.state[5] as JoinPoint
        HomeTalkDetailController.openNoticeShare(controller, activity, data, extraInfo, params, param)
        // Null is returned, so proceed yields no value.
        return null
    }
}
