package com.eltator.ivwen.home

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// AspectJ around-closure: runs the woven method body with the captured state.
open class VideoInfoStringClosure(args: Array<*>?) : AroundClosure(args) {
    override fun run(args: Array<*>?): Any? {
        val state = this.state
        VideoInfoActivity.showMessageAroundBody(state[0] as VideoInfoActivity, state[1] as String, Conversions.booleanValue(state[2]), state[3] as JoinPoint)
        return null
    }
}
