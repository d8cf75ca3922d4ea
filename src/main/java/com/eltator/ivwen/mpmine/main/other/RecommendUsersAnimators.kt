package com.eltator.ivwen.mpmine.main.other

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.LinearLayout

/** The recommend-users row follows its animator's height. */
internal class ExpandUpdateListener(private val v: LinearLayout, private val lp: ViewGroup.LayoutParams) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        lp.height = animation.animatedValue as Int
        v.layoutParams = lp
    }
}

/** The row opened: it keeps the full cover height. */
internal class ExpandAnimatorListener(private val lambda: ExpandCollapseLambda, private val v: LinearLayout, private val lp: ViewGroup.LayoutParams) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        lp.height = lambda.host.coverHeight
        v.layoutParams = lp
    }
}

/** The row follows its closing animator's height. */
internal class CollapseUpdateListener(private val lambda: ExpandCollapseLambda, private val v: LinearLayout, private val lp: ViewGroup.LayoutParams) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        lp.height = animation.animatedValue as Int
        v.layoutParams = lp
    }
}

/** The row closed: back to 1px, and the recommended users are dropped. */
internal class CollapseAnimatorListener(private val lambda: ExpandCollapseLambda, private val v: LinearLayout, private val lp: ViewGroup.LayoutParams) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        lp.height = 1
        v.layoutParams = lp
        lambda.host.view.recommendUserController.clear()
    }
}
