package com.eltator.ivwen.mpcollege

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class CourseTextClosure(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is target, text, boxed flag and JoinPoint. The flag is unboxed before the call.
     */
    public override fun run(args: Array<Any>): Any? {
        var state = this.state
        MPCourseSectionActivity.courseTextAroundBody(state[0] as MPCourseSectionActivity?, state[1] as String?, Conversions.booleanValue(state[2]), state[3] as JoinPoint?)
        return null
    }

}
