/*
 * Holds a view, activity and join point as AspectJ closure state; run ignores its arguments, hands
 * them to HomeVideoPlayItemView.togglePraise and returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityAroundClosure(vararg args: Any?) : AroundClosure(args) {
    public override fun run(args: Array<Any?>): Any? {
        val state = state
        HomeVideoPlayItemView.togglePraise(state[0] as HomeVideoPlayItemView, state[1] as Activity, state[2] as JoinPoint);
        return null
    }
}
