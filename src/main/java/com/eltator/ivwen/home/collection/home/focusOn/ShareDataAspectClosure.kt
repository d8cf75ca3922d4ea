/*
 * Around-advice closure that replays FocusOnController.launchMomentPage from its stored state. The
 * slots, in order, are controller, activity, three JSON objects, an MPShareData and the join
 * point. run ignores its args parameter and returns null.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareDataAspectClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val `state` = state
        FocusOnController.launchMomentPage(`state`[0] as FocusOnController,`state`[1] as Activity,`state`[2] as JSONObject,`state`[3] as JSONObject,`state`[4] as JSONObject,`state`[5] as MPShareData,`state`[6] as JoinPoint)
        return null
    }
}
