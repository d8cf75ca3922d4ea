/*
 * Adapts an AspectJ around-advice closure whose run casts the captured controller, activity, JSON
 * item and join point and calls ShortContentSecondController.showDeleteDialog, returning null.
 */
package com.eltator.ivwen.home.shortcontent

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShowShortContentClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        ShortContentSecondController.showDeleteDialog(state[0] as ShortContentSecondController, state[1] as Activity, state[2] as JSONObject, state[3] as JoinPoint);
        return null
    }
}
