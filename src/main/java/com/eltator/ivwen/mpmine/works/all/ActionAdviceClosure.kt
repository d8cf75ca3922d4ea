/*
 * Casts captured state slot 0 to the view and slot 1 to the join point, passes both to
 * adviseAction, and returns null.
 */
package com.eltator.ivwen.mpmine.works.all

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-closure that runs the advised body on [MineArticleListView].
 */
class ActionAdviceClosure(arguments: Array<Any?>?) : AroundClosure(arguments) {
    override fun run(args: Array<Any?>?): Any? {
        val state: Array<Any?> = this.state
        MineArticleListView.adviseAction(state[0] as MineArticleListView, state[1] as JoinPoint)
        return null
    }
}
