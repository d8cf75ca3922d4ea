package com.eltator.ivwen.home

import android.animation.Animator
import com.umeng.apm.monitor.CommentBeans
import com.umeng.umzid.pro.BackgroundBlinker

class BackgroundAnimationListener(
    private val comment: CommentBeans.b_2
) : BackgroundBlinker.b_2 {
    // Once the highlight animation has finished, the comment no longer needs locating
    override fun b(animation: Animator) {
        comment.setNeedLocation(false)
    }

    /**
     * Left empty; the comment's location flag is cleared only in b.
     */
    override fun a(animation: Animator) {
    }

}
