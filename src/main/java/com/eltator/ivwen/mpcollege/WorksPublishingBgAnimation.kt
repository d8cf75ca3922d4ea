package com.eltator.ivwen.mpcollege

import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentBeans
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class WorksPublishingBgAnimation(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is target, CommentBeans.b_2 value, animate view, boxed flag and JoinPoint. The flag is
     * unboxed before the call.
     */
    public override fun run(args: Array<Any>): Any? {
        var state = this.state
        MPCourseSectionActivity.worksPublishingAroundBody(state[0] as MPCourseSectionActivity?, state[1] as CommentBeans.b_2?, state[2] as LottieToggleAnimateView?, Conversions.booleanValue(state[3]), state[4] as JoinPoint?)
        return null
    }

}
