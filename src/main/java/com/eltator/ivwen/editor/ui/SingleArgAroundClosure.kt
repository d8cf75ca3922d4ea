/*
 * Holds an intercepted ShortContentDetailView call that takes no arguments, for AspectJ around
 * advice; run reads the view and JoinPoint from state and calls aroundBody.
 */
package com.eltator.ivwen.editor.ui

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class SingleArgAroundClosure(args: Array<Any?>) :
    AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        val target = state[0] as ShortContentDetailView
        val joinPoint = state[1] as JoinPoint
        com.eltator.ivwen.editor.ui.ShortContentDetailView.aroundBody(target, joinPoint)
        return null
    }
}
