/*
 * Supplies empty start and end callbacks for the highlight flash that ItemBinder starts.
 */
package com.eltator.mpnotice.ui

import android.animation.Animator
import com.umeng.apm.monitor.ColorFlashAnimator

class HighlightAnimatorCallback: ColorFlashAnimator.AnimatorCallback {
    override fun onAnimationEnd4(animation: Animator) {
    }

    override fun onAnimationStart4(animation: Animator) {
    }

}
