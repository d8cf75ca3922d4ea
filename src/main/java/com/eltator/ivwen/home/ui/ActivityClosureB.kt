/*
 * Lets an AspectJ around advice go on into TagBitmapHelper.executeAlternateAction, using the
 * arguments held in the closure state.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public class ActivityClosureB(args: Array<out Any?>): AroundClosure(args) {
    public override fun run(args: Array<out Any?>): Any? {
        var state = this.getState()
        // State slots 0 to 3 must hold these types in this order, or a cast throws; this always
        // returns null.
        TagBitmapHelper.executeAlternateAction((state!!.get(0) as TagBitmapHelper), (state!!.get(1) as Activity), (state!!.get(2) as JSONObject), (state!!.get(3) as JoinPoint))
        return null
    }
}
