/*
 * Unpacks an AspectJ around-closure state array holding a BrowseOtherModel, an Activity and a
 * JoinPoint in slots 0 to 2, passes them to BrowseOtherModel.doVote and returns null.
 */
package com.eltator.ivwen.editor.logic

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class ActivityAroundClosure(os: Array<Any?>?) : AroundClosure(os) {
    override fun run(os: Array<Any?>?): Any? {
        var state: Array<Any?> = this.state

        var _this: BrowseOtherModel = state[0] as BrowseOtherModel
        var activity: Activity = state[1] as Activity
        var joinPoint = state[2] as JoinPoint
        BrowseOtherModel.doVote(_this, activity, joinPoint)

        return null
    }
}
