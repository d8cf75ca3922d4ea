/*
 * Acts as an AspectJ around-closure: run ignores its argument array, unpacks the stored state as
 * view, activity and join point, passes them to MineAuthorView.onClickCertificationAdvice, and
 * returns null.
 */
package com.eltator.ivwen.mpmine.main.other

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityClosure(args: Array<out Any>?) : AroundClosure(args) {
    override fun run(args: Array<out Any>?): Any? {
        val state = this.state
        MineAuthorView.onClickCertificationAdvice(
            state[0] as MineAuthorView,
            state[1] as Activity,
            state[2] as JoinPoint
        )
        return null
    }
}
