/*
 * AspectJ around closure whose run passes five positional state slots to
 * MineFavController.applyPraise and returns null; slot order must match how the state array was
 * filled.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class ShareNoticeFlagClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        // Slot 2 is stored boxed, so Conversions.booleanValue unwraps it to a primitive boolean.
        MineFavController.applyPraise(this.state[0] as MineFavController, this.state[1] as Activity, Conversions.booleanValue(this.state[2]), this.state[3] as JSONObject, this.state[4] as JoinPoint)
        return null
    }

}
