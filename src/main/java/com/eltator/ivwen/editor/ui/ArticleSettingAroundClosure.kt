/*
 * Forwards a stored view, activity and join point to ArticleSettingView.aroundActivityCall when
 * AspectJ runs this closure.
 */
package com.eltator.ivwen.editor.ui

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ArticleSettingAroundClosure(args: Array<Any?>): AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        // Reads the constructor's array, not run's argument; the wrong order or types make these
        // casts throw.
        ArticleSettingView.aroundActivityCall(state[0] as ArticleSettingView, state[1] as FragmentActivity, state[2] as JoinPoint)
        return null
    }

}
