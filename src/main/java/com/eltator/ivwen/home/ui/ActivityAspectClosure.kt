/*
 * Lets an AspectJ around-advice run CollectionDetailView.doContributeArticle by unpacking the
 * view, FragmentActivity and JoinPoint from state slots 0 to 2; run ignores its args and returns
 * null.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityAspectClosure(state: Array<Any?>?) : AroundClosure(state) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        CollectionDetailView.doContributeArticle(state[0] as CollectionDetailView,
                state[1] as FragmentActivity, state[2] as JoinPoint)
        return null
    }
}
