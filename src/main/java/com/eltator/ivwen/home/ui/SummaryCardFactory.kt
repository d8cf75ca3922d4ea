package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.TopicFromView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bat
import com.umeng.apm.monitor.OneArgFunction

internal class SummaryCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, bat> {
    override fun invoke(layout: MPLayout): bat = createSummaryCard(layout)
    /**
     * Passes the controller but no more button; a missing current item throws NullPointerException
     * at creation.
     */
    fun createSummaryCard(layout: MPLayout): bat = TopicFromView(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!)
}
