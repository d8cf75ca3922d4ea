/*
 * Passes six state slots to HomeBestController.goToNoticeShareAfterLogin when the around advice
 * proceeds. The three JSONObjects in slots 2 to 4 are told apart only by their position.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HomeDialogRefreshClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeBestController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val extraInfo = this.state[3] as JSONObject
        val shareData = this.state[4] as JSONObject
        val param = this.state[5] as JoinPoint
        HomeBestController.goToNoticeShareAfterLogin(controller, activity, data, extraInfo, shareData, param)
        // Null is returned, so proceed yields no value.
        return null
    }
}
