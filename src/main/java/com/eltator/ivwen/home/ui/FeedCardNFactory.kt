package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.HomeItemPraiseShortContentView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bat

class FeedCardNFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> bat {

    override fun invoke(layout: MPLayout): bat = createNCard(layout)

    /**
     * Throws if the controller has no current item. The layout argument is not used.
     */
    fun createNCard(layout: MPLayout): bat {
        return HomeItemPraiseShortContentView(closure.activity, closure.controller.currentItem()!!)
    }
}
