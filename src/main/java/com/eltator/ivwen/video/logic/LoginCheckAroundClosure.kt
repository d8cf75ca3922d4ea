/*
 * AspectJ around-closure whose run ignores its params and forwards its captured state to
 * WorksPublishingBgAnimation.checkLogin, returning null. The state array must hold, in order, the
 * WorksPublishingBgAnimation, the FragmentActivity and the JoinPoint, or a cast fails.
 */
package com.eltator.ivwen.video.logic

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class LoginCheckAroundClosure(state: Array<Any>) : AroundClosure(state) {

    override fun run(params: Array<Any>): Any? {
        val args = this.state
        val p = args[0] as WorksPublishingBgAnimation
        val fragmentActivity = args[1] as FragmentActivity
        val pjp = args[2] as JoinPoint
        WorksPublishingBgAnimation.checkLogin(p, fragmentActivity, pjp)
        return null
    }
}
