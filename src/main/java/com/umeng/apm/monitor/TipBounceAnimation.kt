package com.umeng.apm.monitor

import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

/** The little hop of a tip over a tab (the "new" or festival tip of the bottom bar). */
class TipBounceAnimation(private val view: View) {
    /** Bobs the view up and down a few pixels, over and over. */
    fun a(): Animation {
        val lift = 4 * view.resources.displayMetrics.density
        return TranslateAnimation(0f, 0f, 0f, -lift).apply {
            duration = 1200
            interpolator = CycleInterpolator(1f)
            repeatCount = Animation.INFINITE
        }
    }
}
