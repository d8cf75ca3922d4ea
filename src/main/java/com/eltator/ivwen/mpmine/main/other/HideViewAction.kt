/*
 * Sets any View to GONE. It holds no state, so the single shared hideAction instance can be reused
 * by every caller.
 */
package com.eltator.ivwen.mpmine.main.other

import android.view.View

internal class HideViewAction : (View) -> Unit {
    companion object {
        val hideAction = HideViewAction()
    }

    override operator fun invoke(p1: View) {
        p1.hideView()
    }

    fun View.hideView() {
        visibility = View.GONE
    }
}
