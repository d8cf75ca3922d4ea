/*
 * An AspectJ around-closure whose run ignores its args and calls VideoInfoModel.goToGiftGiving
 * with the stored state: model, activity, an int converted by Conversions, and join point.
 */
package com.eltator.ivwen.home.logic

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class VideoActivityClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        VideoInfoModel.goToGiftGiving(state[0] as VideoInfoModel, state[1] as Activity, Conversions.intValue(state[2]), state[3] as JoinPoint)
        return null
    }
}
