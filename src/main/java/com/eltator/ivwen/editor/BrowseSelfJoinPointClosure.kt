/*
 * AspectJ around-closure that passes the activity and join point from its captured state to
 * BrowseSelfActivity.aroundBody and returns null.
 */
package com.eltator.ivwen.editor

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class BrowseSelfJoinPointClosure : AroundClosure {
    constructor(args: Array<Any?>) : super(args) {}
    public override fun run(args: kotlin.Array<Any?>?): Any? {
        val state = getState();
        com.eltator.ivwen.editor.BrowseSelfActivity.aroundBody(state.get(0) as BrowseSelfActivity, state.get(1) as JoinPoint);
        return null;
    }
}
