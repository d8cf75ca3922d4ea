/*
 * Lets an AspectJ around advice go on into CollectionDetailView.doContributeVideo, using the
 * arguments held in the closure state.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public class ViewClosureC(args: Array<out Any?>): AroundClosure(args) {
    public override fun run(args: Array<out Any?>): Any? {
        var state = this.getState()
        // Slots 0 to 2 must hold these types in this order, or a cast throws.
        CollectionDetailView.doContributeVideo((state!!.get(0) as CollectionDetailView), (state!!.get(1) as FragmentActivity), (state!!.get(2) as JoinPoint))
        return null
    }
}
