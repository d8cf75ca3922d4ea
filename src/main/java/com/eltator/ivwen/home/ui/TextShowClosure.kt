/*
 * Passes four state slots (view, activity, moment id, join point) to
 * CollectionDetailView.openBrowserPage when the around advice proceeds, and returns null.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class TextShowClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val detailView = this.state[0] as CollectionDetailView
        val activity = this.state[1] as Activity
        // Slot 2 must hold a String.
        val moment_id = this.state[2] as String
        val param = this.state[3] as JoinPoint
        CollectionDetailView.openBrowserPage(detailView, activity, moment_id, param)
        return null
    }
}
