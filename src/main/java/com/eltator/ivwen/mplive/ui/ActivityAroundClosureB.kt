/*
 * An AspectJ around-closure that unpacks its stored state (the controller, the activity and the
 * join point) and calls MPLiveRoomInfoUserController.openChat. The array passed to run is ignored.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityAroundClosureB(os: Array<Any?>) : AroundClosure(os) {
    override fun run(os: Array<Any?>): Any? {
        val state = this.state
        MPLiveRoomInfoUserController.openChat(
            state[0] as MPLiveRoomInfoUserController,
            state[1] as Activity,
            state[2] as JoinPoint
        )
        return null
    }
}
