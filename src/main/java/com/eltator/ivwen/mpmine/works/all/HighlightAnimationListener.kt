package com.eltator.ivwen.mpmine.works.all

import android.animation.Animator

/** The blink of a just-published row needs no follow-up. */
internal class HighlightAnimationListener : BlinkAnimator.AnimationListener {
    override fun onAnimationStart3(animation: Animator) {
    }

    override fun onAnimationEnd3(animation: Animator) {
    }
}
