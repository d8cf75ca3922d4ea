/*
 * AspectJ around-closure that unpacks its captured state into the activity, a boolean, an int and
 * the join point. It hands them to ShortContentDetailActivity.praiseCommentAdvice and always
 * returns null.
 */
package com.eltator.ivwen.editor

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ShortContentDetailClosure : AroundClosure {
    constructor(args: Array<Any?>) : super(args) {}

    public override fun run(args: kotlin.Array<Any?>?): Any? {
        val state = getState();
        com.eltator.ivwen.editor.ShortContentDetailActivity.praiseCommentAdvice(state.get(0) as ShortContentDetailActivity, Conversions.booleanValue(state.get(1)), Conversions.intValue(state.get(2)), state.get(3) as JoinPoint);
        return null;
    }
}
