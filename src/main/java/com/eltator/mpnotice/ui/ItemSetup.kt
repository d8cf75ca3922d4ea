/*
 * Attaches a new ItemBinder as the property-change listener of each item view that ItemViewFactory
 * creates.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView

class ItemSetup(val outer: ItemViewFactory): (MPView) -> Unit {
    override fun invoke(view: MPView) {
        setupItem(view)
    }

    private fun setupItem(view: MPView) {
        view.setPropertyChangeListener(ItemBinder(this))
    }
}
