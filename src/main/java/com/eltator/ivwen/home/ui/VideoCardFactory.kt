/*
 * Creates an ItemImgsView for the current feed item with the activity, the controller from
 * controllerOf and the more button from moreButtonOf, all drawn from the closure.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemImgsView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class VideoCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createVideoCard(layout)
    /**
     * The item is read before moreButtonOf runs, so a missing item throws first.
     */
    fun createVideoCard(layout: MPLayout): ViewController = ItemImgsView(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!,
            FeedCardControllerNew.moreButtonOf(parent.controller))
}
