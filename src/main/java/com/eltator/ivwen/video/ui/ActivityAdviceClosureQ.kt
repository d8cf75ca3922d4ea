/*
 * Passes the three stored state entries, cast as MusicSelectView, Activity and JoinPoint, to
 * MusicSelectView.navigateToMusicUpload, always returning null from run.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityAdviceClosureQ(o: Array<Any?>) : AroundClosure(o) {
    override fun run(o: Array<Any?>): Any? {
        val state = this.state
        MusicSelectView.navigateToMusicUpload(state[0] as MusicSelectView, state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
