/*
 * Adapts a captured call for the aspect runtime: run casts the six state entries back to their
 * types, calls ShortContentSecondController.goToNoticeShareAdvice with them, and returns null.
 */
package com.eltator.ivwen.home.shortcontent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FollowActionClosure(state: Array<out Any>) : AroundClosure(state) {

    override fun run(args: Array<out Any>): Any? {
        ShortContentSecondController.goToNoticeShareAdvice((this.state[0] as ShortContentSecondController), (this.state[1] as Activity), (this.state[2] as JSONObject), (this.state[3] as JSONObject), (this.state[4] as JSONObject), (this.state[5] as JoinPoint))
        return null
    }
}
