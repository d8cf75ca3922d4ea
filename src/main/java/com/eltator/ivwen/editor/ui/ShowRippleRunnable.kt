/*
 * When run, it adds a card background to the MPView's underlying view and starts a
 * BackgroundAnimation on it, passing a listener whose start and end callbacks do nothing.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.BackgroundAnimation
import android.animation.Animator

internal class ShowRippleRunnable(private val item : MPView) : Runnable {
    override fun run() {
        val itemVal = item.getView()
        // If the MPView has no view yet, nothing happens.
        if (itemVal != null) {
            MPInflaterFactory.addCardBGForView(itemVal, item.activity)
            BackgroundAnimation().a(object : BackgroundAnimation.onAnimatorListenerCancel {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }
            }).b(itemVal)
        }
    }
}
