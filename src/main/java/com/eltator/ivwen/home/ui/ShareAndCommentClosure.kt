/*
 * AspectJ around closure whose run casts seven captured state slots in order, with an MPShareData
 * at index 5 and the join point last, passes them to MineFavController.loginThenMoment, and
 * returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareAndCommentClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        MineFavController.loginThenMoment(this.state[0] as MineFavController, this.state[1] as Activity, this.state[2] as JSONObject, this.state[3] as JSONObject, this.state[4] as JSONObject, this.state[5] as MPShareData, this.state[6] as JoinPoint)
        return null
    }
}
