/*
 * Same pattern for ThemeStoreController.adviseDelCTpl: run ignores its own args, casts the five
 * state slots in fixed order, passes them on, and always returns null.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class TemplateAspectClosureB(args: Array<Any?>?) : AroundClosure(args) {

    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        ThemeStoreController.adviseDelCTpl(state[0] as ThemeStoreController,
                state[1] as Activity, state[2] as JSONObject,
                state[3] as TemplateCallback, state[4] as JoinPoint)
        return null
    }
}
