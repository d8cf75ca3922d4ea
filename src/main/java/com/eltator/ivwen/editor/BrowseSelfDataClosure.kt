/*
 * Unpacks the captured state as activity, share data and join point, runs
 * BrowseSelfActivity.shareAroundBody as the proceed step of an AspectJ around-advice, and returns
 * null.
 */
package com.eltator.ivwen.editor

import com.eltator.ivwen.share.Data.MPShareData
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class BrowseSelfDataClosure : AroundClosure {
    constructor(args: Array<Any?>) : super(args)

    public override fun run(args: kotlin.Array<Any?>?): Any? {
        val state = this.state;
        com.eltator.ivwen.editor.BrowseSelfActivity.shareAroundBody(state.get(0) as BrowseSelfActivity, state.get(1) as MPShareData, state.get(2) as JoinPoint);
        return null;
    }
}
