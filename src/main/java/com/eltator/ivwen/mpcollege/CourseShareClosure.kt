package com.eltator.ivwen.mpcollege

import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class CourseShareClosure(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is the target, the share data and the JoinPoint. The result is always null.
     */
    public override fun run(args: Array<Any>): Any? {
        var state = this.state
        MPCourseSectionActivity.courseShareAroundBody(state[0] as MPCourseSectionActivity?, state[1] as MPShareData?, state[2] as JoinPoint?)
        return null
    }

}
