package com.eltator.ivwen.home

import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-closure: runs the woven method body with the captured state.
open class VideoInfoArgsClosure(args: Array<*>?) : AroundClosure(args) {
    override fun run(args: Array<*>?): Any? {
        val state = this.state
        VideoInfoActivity.shareAroundBody(state[0] as VideoInfoActivity, state[1] as MPShareData, state[2] as JoinPoint)
        return null
    }
}
