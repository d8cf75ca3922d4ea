/*
 * Passes seven state slots to HomeShortContentController.goToMomentBody when the around advice
 * proceeds: controller, activity, three JSONObjects told apart only by position, an MPShareData
 * and the join point.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FeedLoadDataClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val controller = this.state[0] as HomeShortContentController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val extraInfo = this.state[3] as JSONObject
        val shareData = this.state[4] as JSONObject
        val mpShareData = this.state[5] as MPShareData
        // The join point sits last, at index 6, after every method argument.
        val param = this.state[6] as JoinPoint
        HomeShortContentController.goToMomentBody(controller, activity, data, extraInfo, shareData, mpShareData, param)
        return null
    }
}
