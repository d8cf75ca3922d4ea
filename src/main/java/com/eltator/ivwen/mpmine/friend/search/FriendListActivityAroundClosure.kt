/*
 * Carries an activity, a button, a user card and a JoinPoint, and passes them to
 * FriendListActivity.toggleFollowAction when run.
 */
package com.eltator.ivwen.mpmine.friend.search

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FriendListActivityAroundClosure(os: Array<Any?>) : AroundClosure(os) {

    @Throws(Throwable::class)
    override fun run(os: Array<Any?>): Any? {
        // The state must hold these four values in this order, or a cast throws
        // ClassCastException.
        val state = state
        FriendListActivity.toggleFollowAction(
            state[0] as com.eltator.ivwen.mpmine.friend.search.FriendListActivity,
            state[1] as com.eltator.mpui.circleprogressbutton.CircleProgressButton,
            state[2] as com.eltator.ivwen.mpcommon.bean.friend.MPUserCardBean,
            state[3] as JoinPoint,
        )
        return null
    }
}
