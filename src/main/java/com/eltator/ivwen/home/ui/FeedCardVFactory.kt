/*
 * Builds an ItemContentShortContentView card from the controller's current item, which must be
 * non-null when the layout is created because !! throws otherwise.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemContentShortContentView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardVFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createVCard(layout)
    }

    fun createVCard(layout: MPLayout): ViewController {
        return ItemContentShortContentView(closure.activity, closure.controller.currentItem()!!)
    }
}
