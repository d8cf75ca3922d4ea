/*
 * Wraps ThemeStoreController.adviseNothing: run casts three state slots (controller, Activity,
 * JoinPoint) in that order and returns null; a wrong slot type throws ClassCastException.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class TemplateAspectClosureC(args: Array<Any?>?) : AroundClosure(args) {

    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        ThemeStoreController.adviseNothing(state[0] as ThemeStoreController,
                state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
