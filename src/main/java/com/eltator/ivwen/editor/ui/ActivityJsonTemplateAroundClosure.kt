/*
 * Holds an intercepted ThemeChooserController call with Activity, JSON parameters and
 * TemplateCallback for AspectJ around advice. run unpacks the five state slots in fixed order and
 * invokes activityJsonTemplateAroundBody.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.template.TemplateCallback
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityJsonTemplateAroundClosure(args: Array<Any?>) :
    AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        // A state array in any other order or length fails at these casts or indexes.
        val state = this.state
        val target = state[0] as ThemeChooserController
        val activity = state[1] as Activity
        val params = state[2] as JSONObject
        val callback = state[3] as TemplateCallback
        val joinPoint = state[4] as JoinPoint
        com.eltator.ivwen.editor.ui.ThemeChooserController.activityJsonTemplateAroundBody(target, activity, params, callback, joinPoint)
        return null
    }
}
