/*
 * AspectJ around-closure whose run ignores args and unpacks fragment, activity, callback and join
 * point from state, in that order, for MPLiveOverFragment.a, returning null.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class MPLiveOverFragmentClosure(values: Array<Any>): AroundClosure(values){
    override fun run(args: Array<Any>): Any? {
        var fragment = state[0] as MPLiveOverFragment
        var activity = state[1] as Activity
        var callback = state[2] as Function0<Any>
        var joinPoint = state[3] as JoinPoint
        MPLiveOverFragment.a(fragment,activity,callback,joinPoint)
        return null
    }
}
