/*
 * A stateless singleton that sets any TextView passed to it to GONE, whatever it holds.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView

/**
 * 隐藏传入的视图。
 */
object DiscountHider : Function1<TextView, Unit> {

    override fun invoke(p1: TextView) {
        hideDiscountView(p1)
    }

    private fun hideDiscountView(view: TextView) {
        view.visibility = View.GONE
    }
}
