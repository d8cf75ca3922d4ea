/*
 * Acts as an around-advice closure that unpacks its stored state array and forwards it to
 * CollectionMembersView.openBrowser.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

internal class RankTapClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // The state must hold a CollectionMembersView, Activity, String and JoinPoint in this
        // order, or the casts throw.
        CollectionMembersView.openBrowser(
            state[0] as CollectionMembersView,
            state[1] as Activity, state[2] as String,
            state[3] as JoinPoint
        )
        return null
    }
}
