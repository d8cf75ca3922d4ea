/*
 * Acts as an AspectJ around-closure: run unpacks the five saved state entries and forwards them to
 * WatchBinder.handleClick, then returns null.
 */
package com.eltator.ivwen.home.watch.binder

import android.app.Activity
import com.umeng.apm.monitor.VideoWatchBean
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class BinderAroundClosure(argv: Array<out Any?>?) : AroundClosure(argv) {
    override fun run(args: Array<Any?>?): Any? {
        // Each cast assumes this exact state order and type; any other order or type throws
        // ClassCastException.
        val that = this.state[0] as WatchBinder
        val activity = this.state[1] as Activity
        val clickHandler = this.state[2] as WatchBinder.WatchClickHandler
        val item = this.state[3] as VideoWatchBean
        val joinPoint = this.state[4] as JoinPoint
        WatchBinder.handleClick(that, activity, clickHandler, item, joinPoint)
        return null
    }
}
