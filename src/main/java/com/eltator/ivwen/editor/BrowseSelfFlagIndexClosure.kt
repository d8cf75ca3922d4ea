/*
 * AspectJ around-closure that calls BrowseSelfActivity.flagIndexAroundBody with its captured state
 * and returns null. Slots 1 and 2 are boxed, so Conversions unwraps them to boolean and int.
 */
package com.eltator.ivwen.editor

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class BrowseSelfFlagIndexClosure : AroundClosure {

    constructor(args: Array<Any?>) : super(args)

    public override fun run(args: kotlin.Array<Any?>?): Any? {
        val state = getState();
        com.eltator.ivwen.editor.BrowseSelfActivity.flagIndexAroundBody(state.get(0) as BrowseSelfActivity, Conversions.booleanValue(state.get(1)), Conversions.intValue(state.get(2)), state.get(3) as JoinPoint);
        return null;
    }
}
