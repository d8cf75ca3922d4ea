/*
 * Around-closure for doFollowAdvice: run ignores its own arguments and unpacks five state slots in
 * a fixed order, unboxing slot 2 with Conversions.booleanValue, then returns null; a slot of the
 * wrong type throws ClassCastException.
 */
package com.eltator.ivwen.mpmine.main.other

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class FragmentActivityClosure(args: Array<out Any>?) : AroundClosure(args) {
    override fun run(args: Array<out Any>?): Any? {
        val state = this.state
        MineAuthorView.doFollowAdvice(
            state[0] as MineAuthorView,
            state[1] as FragmentActivity,
            Conversions.booleanValue(state[2]),
            state[3] as String,
            state[4] as JoinPoint
        )
        return null
    }
}
