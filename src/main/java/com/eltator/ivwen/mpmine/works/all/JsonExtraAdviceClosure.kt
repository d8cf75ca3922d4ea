/*
 * Unpacks five captured state slots and passes them to adviseJsonExtra. Slot 3 is passed without a
 * cast, so any value, null included, goes through unchecked. The other slots must match their
 * casts. The closure returns null.
 */
package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-closure that runs the advised body on [MineArticleListView].
 */
class JsonExtraAdviceClosure(arguments: Array<Any?>?) : AroundClosure(arguments) {
    override fun run(args: Array<Any?>?): Any? {
        val state: Array<Any?> = this.state
        MineArticleListView.adviseJsonExtra(state[0] as MineArticleListView, state[1] as Activity, state[2] as JSONObject, state[3], state[4] as JoinPoint)
        return null
    }
}
