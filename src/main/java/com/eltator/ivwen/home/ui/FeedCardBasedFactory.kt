/*
 * Builds a card view for the layout from the controller's current item; unlike the other
 * factories, it also passes the controller's state controller to ItemContentArticleType2View.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemContentArticleType2View
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

class FeedCardBasedFactory(private val closure: FeedCardMainClosure) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createBasedCard(layout)
    }

    fun createBasedCard(layout: MPLayout): ViewController {
        return ItemContentArticleType2View(closure.activity, FeedCardControllerNew.stateController(closure.controller), closure.controller.currentItem()!!)
    }
}
