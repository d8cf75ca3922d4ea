/*
 * An AspectJ around-closure that casts five state slots (the preview, the activity, the display
 * holder, a completion callback and the join point) and passes them to MPLivePreview.startPreview.
 * It returns null.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ControllerAroundClosureC(os: Array<Any?>) : AroundClosure(os) {
    override fun run(os: Array<Any?>): Any? {
        val state = this.state
        MPLivePreview.startPreview(
            state[0] as MPLivePreview,
            state[1] as Activity,
            state[2] as MPLivePreview.PreviewDisplayHolder,
            state[3] as () -> Unit,
            state[4] as JoinPoint
        )
        return null
    }
}
