package com.eltator.ivwen.mpcollege

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class CourseInitClosure(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is the target, then the JoinPoint. The result is always null.
     */
    public override fun run(args: Array<Any>): Any? {
        var state = this.state
        MPCourseSectionActivity.courseInitAroundBody(state[0] as MPCourseSectionActivity?, state[1] as JoinPoint?)
        return null
    }

}
