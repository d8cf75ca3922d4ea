/*
 * Forwards an AspectJ around-advice call to BrowseOtherViewController.advise, unpacking
 * controller, activity and join point from the closure state, and returns null.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class NoticeShareAroundClosure(os: Array<Any?>) : AroundClosure(os) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        BrowseOtherViewController.advise(state[0] as BrowseOtherViewController, state[1] as Activity, state[2] as JoinPoint)
        return null
    }
}
