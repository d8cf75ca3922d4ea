/*
 * Lets AspectJ around advice proceed into CollectionDetailView.performToggleFollow, using the
 * view, activity and join point captured as state.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CollectionFollowClosure(vararg args: Any?) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        // The state slot order must match these casts.
        CollectionDetailView.performToggleFollow(
            state[0] as CollectionDetailView,
            state[1] as FragmentActivity,
            state[2] as JoinPoint
        )
        return null
    }
}
