/*
 * Shows the view unless the controller's view model says hidden, and in that case sets it GONE.
 */
package com.eltator.mpui

import android.view.View

class RecommendVisibilityBinder(private val parent: RecommendMainListener) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = parent.controller.viewModel
        view.visibility = if (viewModel.isHidden()) View.GONE else View.VISIBLE
    }
}
