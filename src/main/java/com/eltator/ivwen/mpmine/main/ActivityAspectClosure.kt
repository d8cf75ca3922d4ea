/*
 * An AspectJ around-closure that unpacks its three-element state and forwards it to
 * MineView.doClickCertification, ignoring the run arguments and returning null.
 */
package com.eltator.ivwen.mpmine.main

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActivityAspectClosure(state: Array<out Any?>?) : AroundClosure(state) {
    override fun run(args: Array<out Any>?): Any? {
        val (firstParam,secondParam,thirdParam) = this.state
        MineView.doClickCertification(firstParam as MineView,secondParam as Activity,thirdParam as JoinPoint)
        return null
    }
}
