/*
 * Unpacks the closure's stored state as MusicSearchView, Activity and JoinPoint and passes them to
 * MusicSearchView.onActivityAdvice; the run argument is unused.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityAdviceClosureM(o: Array<Any?>) : AroundClosure(o) {
    override fun run(o: Array<Any?>): Any? {
        val state = this.state
        MusicSearchView.onActivityAdvice(state[0] as MusicSearchView, state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
