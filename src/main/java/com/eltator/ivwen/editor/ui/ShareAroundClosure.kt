/*
 * Turns an AspectJ around-closure into a call of BrowseOtherViewController.onShare, casting the
 * four state entries in order to controller, Activity, share data and join point, and returning
 * null.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareAroundClosure(args: Array<Any?>?) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = state
        BrowseOtherViewController.onShare(
            state[0] as BrowseOtherViewController,
            state[1] as Activity,
            state[2] as MPShareData,
            state[3] as JoinPoint
        )
        return null
    }
}
