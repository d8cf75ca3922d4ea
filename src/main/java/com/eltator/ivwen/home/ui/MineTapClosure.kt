/*
 * Acts as the around-advice closure for MineTap. It unpacks the state array built in
 * MineTap.invoke and forwards it to handleMineTap.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

internal class MineTapClosure(args: Array<Any?>) : AroundClosure(args) {
    /**
     * The args parameter is ignored, and the values come only from the stored state.
     */
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        CollectionVoteTabsView.MineTap.handleMineTap(
            state[0] as CollectionVoteTabsView.MineTap,
            state[1] as Activity, state[2] as View,
            state[3] as JoinPoint
        )
        // Returns null because the advised method returns nothing.
        return null
    }
}
