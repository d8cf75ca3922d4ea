/*
 * Builds an ItemContentVideoView card from the controller's current item, which must be non-null
 * when the layout is created because !! throws otherwise.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemContentVideoView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardXFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createXCard(layout)
    }

    fun createXCard(layout: MPLayout): ViewController {
        return ItemContentVideoView(closure.activity, closure.controller.currentItem()!!)
    }
}
