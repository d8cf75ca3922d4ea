package com.eltator.ivwen.mpcollege

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// AspectJ around-advice closure: unpacks the captured state and runs the original method body
class SectionInfoClosure(args: Array<Any>) : AroundClosure(args) {

    /**
     * State order is target, Activity, boxed int and JoinPoint. The int is unboxed before the
     * call.
     */
    public override fun run(args: Array<Any>): Any? {
        var state = this.state
        MPCourseSectionInfoModel.sectionInfoAroundBody(state[0] as MPCourseSectionInfoModel?, state[1] as Activity?, Conversions.intValue(state[2]), state[3] as JoinPoint?)
        return null
    }

}
