package com.umeng.apm.monitor

import android.animation.ObjectAnimator
import android.view.View

/** Small view animations of the mine pages. */
class MPAnimate {
    /** Rotates view from one angle to another, e.g. an arrow that flips when a list opens. */
    fun a(view: View, duration: Long, delay: Long, from: Float, to: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.ROTATION, from, to).apply {
            this.duration = duration
            startDelay = delay
        }
}
