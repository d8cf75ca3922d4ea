/*
 * Resumes an intercepted vote call. The state array holds the model, the Activity and the join
 * point, in that order, and run passes all three to ShortContentDetailModel.doVote.
 */
package com.eltator.ivwen.editor.logic

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class AspectClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        val _this = this.state[0] as ShortContentDetailModel
        val _activity = this.state[1] as Activity
        val _joinPoint = this.state[2] as JoinPoint
        ShortContentDetailModel.doVote(_this, _activity, _joinPoint)
        return null
    }
}
