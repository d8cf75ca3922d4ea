/*
 * Registers a ContactCardBinder on each created view so every property change rebinds that card's
 * click handling.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal class ContactCardSetup(
        internal val factory: ContactCardFactory
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        bindContactCardView(view)
    }

    internal fun bindContactCardView(view: MPView) {
        view.onPropertyChanged(ContactCardBinder(this))
    }
}
