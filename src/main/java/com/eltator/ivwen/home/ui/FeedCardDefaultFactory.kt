/*
 * Builds the default card as an ItemContentArticleView from the controller's current item, which
 * must be non-null at creation because !! throws otherwise.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemContentArticleView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardDefaultFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createDefaultCard(layout)
    }

    fun createDefaultCard(layout: MPLayout): ViewController {
        return ItemContentArticleView(closure.activity, closure.controller.currentItem()!!)
    }
}
