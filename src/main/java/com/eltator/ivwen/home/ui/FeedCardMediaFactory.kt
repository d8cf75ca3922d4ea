package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.HomeItemPraiseArticleView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bat

class FeedCardMediaFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> bat {

    override fun invoke(layout: MPLayout): bat {
        return createMediaCard(layout)
    }

    /**
     * Throws if the controller has no current item. The layout argument is not used.
     */
    fun createMediaCard(layout: MPLayout): bat {
        return HomeItemPraiseArticleView(closure.activity, closure.controller.currentItem()!!)
    }
}
