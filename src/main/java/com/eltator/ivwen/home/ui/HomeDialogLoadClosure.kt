/*
 * Passes six state slots to HomeBestController.goToMomentAfterLogin when the around advice
 * proceeds: controller, activity, three JSONObjects told apart only by position, and the join
 * point.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HomeDialogLoadClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeBestController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val extraInfo = this.state[3] as JSONObject
        val shareData = this.state[4] as JSONObject
        // Unlike the moment closures that carry an MPShareData, the join point here sits at index
        // 5.
        val param = this.state[5] as JoinPoint
        HomeBestController.goToMomentAfterLogin(controller, activity, data, extraInfo, shareData, param)
        return null
    }
}
