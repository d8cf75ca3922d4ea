/*
 * Lets an AspectJ around advice resume ChannelPlayerFragment's intercepted video opening by
 * replaying the state it captured.
 */
package com.eltator.ivwen.video

import android.app.Activity
import com.eltator.ivwen.video.bean.VideoWorksInfoResBean.VideoWorksInfoBean
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// AspectJ around-advice closure that runs the original method body with the captured arguments.
open class ChannelPlayerAdviceClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        // State order is fixed: fragment, activity, video bean, an int unboxed by
        // Conversions.intValue, then the join point; the args passed to run are ignored.
        ChannelPlayerFragment.openVideoAroundBody(state[0] as ChannelPlayerFragment, state[1] as Activity, state[2] as VideoWorksInfoBean, Conversions.intValue(state[3]), state[4] as JoinPoint)
        return null
    }
}
