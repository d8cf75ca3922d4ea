/*
 * Builds an ItemMultipleView from four values gathered in order: the closure's activity, the
 * controller from controllerOf, the current item and the more button from moreButtonOf.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.multiple.ItemMultipleView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class MultipleImageCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createMultipleImageCard(layout)
    fun createMultipleImageCard(layout: MPLayout): ViewController {
        val activity = parent.activity
        val controller = FeedCardControllerNew.controllerOf(parent.controller)
        // Throws if the controller has no current item, before moreButtonOf is reached.
        val item = parent.controller.currentItem()!!
        val moreButton = FeedCardControllerNew.moreButtonOf(parent.controller)
        return ItemMultipleView(activity, controller, item, moreButton)
    }
}
