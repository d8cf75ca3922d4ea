/*
 * Builds the feed screen that LayoutConfigurator displays: an MPOverlay pairing an overlay view,
 * inflated from home_feed_card_overlay, with an MPDataList over the controller's adapter model.
 * The factory passes itself to OverlayConfigurator so the overlay's handler can reach the
 * controller and check the item count.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

// Layout Factory

internal class FeedCardLayoutFactory(val configurator: LayoutConfigurator) :
    Function1<MPLayout, ViewController> {
    override fun invoke(p1: MPLayout): ViewController {
        return createFeedCardLayout(p1)
    }

    fun createFeedCardLayout(l: MPLayout): ViewController {
        return MPOverlay(
            configurator.activity,
            MPView(configurator.activity, R.layout.home_feed_card_overlay, OverlayConfigurator(this)),
            MPDataList(
                configurator.activity,
                configurator.controller.model.adapterModel,
                arrayListOf( { FeedCardControllerNew(configurator.activity, configurator.controller) }),
                DataListConfigurator,
                enableRefresh = true
            )
        )
    }
}
