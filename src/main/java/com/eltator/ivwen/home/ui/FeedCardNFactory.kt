/*
 * Builds a HomeItemPraiseShortContentView from the controller's current item, which must be
 * non-null when the layout is created because !! throws otherwise.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.HomeItemPraiseShortContentView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardNFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController = createNCard(layout)

    fun createNCard(layout: MPLayout): ViewController {
        return HomeItemPraiseShortContentView(closure.activity, closure.controller.currentItem()!!)
    }
}
