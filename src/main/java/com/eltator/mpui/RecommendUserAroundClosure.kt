/*
 * AspectJ around-closure that replays an intercepted call by passing its saved state to
 * MPRecommendUserController.recommendUserAround.
 */
package com.eltator.mpui

import android.app.Activity
import com.umeng.apm.monitor.bpi
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class RecommendUserAroundClosure(os: Array<Any>) : AroundClosure(os) {

    override fun run(os: Array<Any>): Any? {
        val state = getState()
        // State must hold controller, activity, bpi and join point in that order, or a cast
        // throws; run always returns null.
        MPRecommendUserController.recommendUserAround(state[0] as MPRecommendUserController, state[1] as Activity, state[2] as bpi<*>, state[3] as JoinPoint)
        return null
    }

}
