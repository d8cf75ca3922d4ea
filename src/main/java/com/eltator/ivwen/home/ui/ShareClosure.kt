/*
 * AspectJ around closure whose run casts four state slots (controller, activity, one JSON object,
 * join point) in order, calls MineFavController.applyFollow, and returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareClosure(args: Array<Any>) : AroundClosure(args){
    override fun run(args: Array<Any?>): Any? {
        MineFavController.applyFollow(this.state[0] as MineFavController, this.state[1] as Activity, this.state[2] as JSONObject, this.state[3] as JoinPoint)
        return null
    }
}
