package com.eltator.ivwen.editor.template

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-closure that runs the original body of the advised method with its saved arguments.
 */
class TemplateAspectClosure(args : Array<Any?>?) : AroundClosure(args) {
    /**
     * state must hold the view, Activity, JSONObject and JoinPoint in that order, or the casts
     * throw. The passed args are ignored.
     */
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        EditorThemeSearchView.applyFav(state[0] as EditorThemeSearchView,(state[1]as Activity), (state[2] as JSONObject),(state[3] as JoinPoint) )
        return null
    }
}
