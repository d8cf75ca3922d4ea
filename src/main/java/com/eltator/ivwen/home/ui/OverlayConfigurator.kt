/*
 * Shows the overlay view when it is created and routes its property changes to an
 * OverlayPropertyHandler.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

// Overlay Configurator

internal class OverlayConfigurator(val factory: FeedCardLayoutFactory) :
    Function1<MPView, Unit> {
    override fun invoke(p1: MPView) {
        p1.setVisible(true)
        p1.onPropertyChanged(OverlayPropertyHandler(this))
    }
}
