/*
 * Builds the media card as a HomeItemPraiseArticleView from the controller's current item, which
 * must be non-null at creation because !! throws otherwise.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.HomeItemPraiseArticleView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardMediaFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createMediaCard(layout)
    }

    fun createMediaCard(layout: MPLayout): ViewController {
        return HomeItemPraiseArticleView(closure.activity, closure.controller.currentItem()!!)
    }
}
