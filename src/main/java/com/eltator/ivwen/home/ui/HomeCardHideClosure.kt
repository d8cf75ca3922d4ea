/*
 * Passes four state slots (controller, activity, data, join point) to
 * HomeFollowingController.trackFollow when the around advice proceeds, and returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HomeCardHideClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        // Index 0 must hold a HomeFollowingController, or the cast throws.
        val controller = this.state[0] as HomeFollowingController
        val activity = this.state[1] as Activity
        val data = this.state[2] as JSONObject
        val param = this.state[3] as JoinPoint
        HomeFollowingController.trackFollow(controller, activity, data, param)
        return null
    }
}
