/*
 * Registers a FollowingCardBinder on each created view so property changes refill that card's
 * children.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal class FollowingCardSetup(
        internal val factory: FollowingCardFactory
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        bindCardView(view)
    }

    internal fun bindCardView(view: MPView) {
        view.onPropertyChanged(FollowingCardBinder(this))
    }
}
