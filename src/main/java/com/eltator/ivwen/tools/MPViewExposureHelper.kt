package com.eltator.ivwen.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/** Exposure state of a block of a page, and the folding of a block out of sight. */
object MPViewExposureHelper {

    /**
     * Whether a block is on screen ([setVisible]) and whether its showing was reported
     * ([setExposed]); a block counts as newly exposed once both are true.
     */
    class ViewExposure {
        var isVisible = false
            private set
        var isExposed = false
            private set

        fun setVisible(visible: Boolean) {
            isVisible = visible
        }

        fun setExposed(exposed: Boolean) {
            isExposed = exposed
        }
    }

    /**
     * Folds [view] from its height down to 1 px (the folded marker the pages test for) in 250 ms,
     * then calls [onEnd]. [barHeight] is the bar the block folds under; it does not change the end
     * height.
     */
    @JvmStatic
    fun collapse(view: View, barHeight: Int, onEnd: () -> Unit) {
        val params = view.layoutParams
        val animator = ValueAnimator.ofInt(if (params.height >= 0) params.height else view.height, 1)
        animator.duration = 250L
        animator.addUpdateListener {
            params.height = it.animatedValue as Int
            view.layoutParams = params
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        animator.start()
    }
}
