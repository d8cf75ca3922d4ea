/*
 * Builds a HomeItemPraiseVideoView card from the controller's current item, which must be non-null
 * when the layout is created because !! throws otherwise.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.HomeItemPraiseVideoView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardPFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createPCard(layout)
    }

    fun createPCard(layout: MPLayout): ViewController {
        return HomeItemPraiseVideoView(closure.activity, closure.controller.currentItem()!!)
    }
}
