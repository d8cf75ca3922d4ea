/*
 * Carries a TalksEditView, FragmentActivity, String and JoinPoint in state slots 0 to 3 so AspectJ
 * around-advice can call publishTalksWithLogin; run's own args go unused.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class FragmentActivityStringAspectClosure(state: Array<Any?>?) : AroundClosure(state) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        TalksEditView.publishTalksWithLogin(state[0] as TalksEditView,
                state[1] as FragmentActivity, state[2] as String, state[3] as JoinPoint)
        return null
    }
}
