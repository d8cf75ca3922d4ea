package com.eltator.mpui

import android.view.View

/** The row's close button: turns [sender] down ([UnfollowClickListener]). */
class RecommendDeleteBinder(val parent: RecommendItemUpdater, val sender: Any?) : (View) -> Unit {
    override fun invoke(view: View) {
        view.setOnClickListener(UnfollowClickListener(this))
    }
}
