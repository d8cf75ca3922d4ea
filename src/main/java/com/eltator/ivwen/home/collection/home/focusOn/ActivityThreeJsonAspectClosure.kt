/*
 * Around-advice closure that replays FocusOnController.launchNoticeShare. It casts state slots 0
 * to 5 to controller, activity, three JSON objects and join point, so misordered slots throw
 * ClassCastException.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityThreeJsonAspectClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val `state` = state
        FocusOnController.launchNoticeShare(`state`[0] as FocusOnController,`state`[1] as Activity,`state`[2] as JSONObject,`state`[3] as JSONObject,`state`[4] as JSONObject,`state`[5] as JoinPoint)
        return null
    }
}
