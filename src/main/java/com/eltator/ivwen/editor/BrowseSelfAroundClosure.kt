/*
 * Adapts an AspectJ around-advice closure so that running it unpacks the stored state array and
 * passes its three entries to BrowseSelfActivity.aroundBody, always returning null.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class BrowseSelfAroundClosure(args: Array<Any?>?) : AroundClosure(args) {
    override fun run(_args: Array<Any?>?): Any? {
        val activity = state[0] as BrowseSelfActivity
        BrowseSelfActivity.aroundBody(activity, state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
