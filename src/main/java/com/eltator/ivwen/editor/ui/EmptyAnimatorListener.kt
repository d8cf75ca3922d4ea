/*
 * Animation listener whose two callbacks do nothing, for callers that need one.
 */
package com.eltator.ivwen.editor.ui

import android.animation.Animator
import com.umeng.umzid.pro.BackgroundBlinker

class EmptyAnimatorListener : BackgroundBlinker.a_2 {
    override fun a(animation: Animator) {

    }

    override fun b(animation: Animator) {

    }

}
