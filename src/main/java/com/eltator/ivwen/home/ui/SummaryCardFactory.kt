/*
 * Builds a TopicFromView from the closure's activity, the controller returned by controllerOf and
 * the controller's current item.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.TopicFromView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class SummaryCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createSummaryCard(layout)
    /**
     * Unlike the more-button cards, no moreButtonOf lookup is passed; a null current item throws.
     */
    fun createSummaryCard(layout: MPLayout): ViewController = TopicFromView(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!)
}
