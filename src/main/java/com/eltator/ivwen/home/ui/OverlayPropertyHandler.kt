package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

// Overlay Property Change Handler

internal class OverlayPropertyHandler(private val configurator: OverlayConfigurator) :
    Function3<MPView, Any?, String, Unit> {
    override  fun invoke(p1: MPView, p2: Any?, p3: String) {
        onPropertyChanged(p1, p2, p3)
    }

    fun onPropertyChanged(receiver: MPView, sender: Any?, propertyName: String) {
        // Only doPullRefresh is handled; every other property name is ignored.
        when (propertyName) {
            "MPDataList:event:doPullRefresh" -> {
                var visible = false
                // With zero items, the empty-state configurer is attached to the overlay and the
                // overlay is shown. With any items, the overlay is hidden.
                if (
                    configurator.factory.configurator.controller.model.adapterModel.items.size == 0
                ) {
                    visible = false
                    receiver.withView(R.id.home_feed_card_overlay,
                    EmptyStateConfigurer)
                } else {
                    visible = true
                }

                receiver.setVisible(!visible)
            }
        }
    }
}
