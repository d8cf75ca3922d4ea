/*
 * An AspectJ around-closure that casts six state slots (the controller, the activity, a String, a
 * JSONArray, a result callback and the join point) and passes them to
 * MPLiveRoomInfoController.fetchRoomInfo. It returns null.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class RoomInfoFetchAroundClosure(os: Array<Any?>) : AroundClosure(os) {
    override fun run(os: Array<Any?>): Any? {
        val state = this.state
        MPLiveRoomInfoController.fetchRoomInfo(
            state[0] as MPLiveRoomInfoController,
            state[1] as Activity,
            state[2] as String,
            state[3] as JSONArray,
            state[4] as (Any?) -> Unit,
            state[5] as JoinPoint
        )
        return null
    }
}
