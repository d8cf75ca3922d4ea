/*
 * AspectJ around closure whose run casts six captured state slots by position (controller,
 * activity, three JSON objects, join point), calls MineFavController.loginThenNotice, and returns
 * null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CommentClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        MineFavController.loginThenNotice(this.state[0] as MineFavController, this.state[1] as Activity, this.state[2] as JSONObject, this.state[3] as JSONObject, this.state[4] as JSONObject, this.state[5] as JoinPoint)
        return null
    }
}
