/*
 * Unpacks the four-slot state of an AspectJ around closure and calls
 * FeedCardLiveController.doFollowBody with the controller, activity, callback and join point, then
 * returns null.
 */
package com.eltator.ivwen.home.ui

import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-closure: forwards the captured state to FeedCardLiveController's advised body.
open class FeedCardLiveClosure(args: Array<out Any?>) : AroundClosure(args) {
    public override fun run(args: Array<out Any?>): Any? {
        // Slots 0 to 3 must hold exactly these types in this order; a mismatch throws
        // ClassCastException.
        val state: Array<out Any?> = this.state
        FeedCardLiveController.doFollowBody(
            state[0] as com.eltator.ivwen.home.ui.FeedCardLiveController,
            state[1] as android.app.Activity,
            state[2] as () -> kotlin.Unit,
            state[3] as org.aspectj.lang.JoinPoint
        )
        return null
    }
}
