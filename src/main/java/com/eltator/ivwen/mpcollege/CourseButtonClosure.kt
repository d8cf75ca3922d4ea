package com.eltator.ivwen.mpcollege

import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class CourseButtonClosure(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is target, CollegeInfo, progress button, string and JoinPoint. The result is
     * always null.
     */
    public override fun run(args: Array<Any>): Any? {
        var state = this.state
        MPCourseSectionActivity.courseButtonAroundBody(state[0] as MPCourseSectionActivity?, state[1] as CollegeModels.CollegeInfo?, state[2] as CircleProgressButton?, state[3] as String?, state[4] as JoinPoint?)
        return null
    }

}
