/*
 * A stateless singleton that sets any TextView passed to it to GONE, ignoring its content.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView

/**
 * 隐藏传入的视图。
 */
object TagHider : Function1<TextView, Unit> {

    override fun invoke(p1: TextView) {
        hideTagView(p1)
    }

    private fun hideTagView(view: TextView) {
        view.visibility = View.GONE
    }
}
