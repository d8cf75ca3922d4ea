package com.eltator.ivwen.mpcollege

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class ContributeArticleClosure(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is target, FragmentActivity and JoinPoint. Whatever the body does, null is
     * returned.
     */
    override fun run(args: Array<Any>): Any? {
        var state = this.state
        CollectionDetailView.contributeArticleBody(state[0] as CollectionDetailView?, state[1] as FragmentActivity?, state[2] as JoinPoint?)
        return null
    }

}
