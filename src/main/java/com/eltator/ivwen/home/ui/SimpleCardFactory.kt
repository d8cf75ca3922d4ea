package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemContentVideoShortContent
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bat
import com.umeng.apm.monitor.OneArgFunction

internal class SimpleCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, bat> {
    override fun invoke(layout: MPLayout): bat = createSimpleCard(layout)
    /**
     * Takes no more button, unlike the image cards; throws NullPointerException when the owner has
     * no current item.
     */
    fun createSimpleCard(layout: MPLayout): bat = ItemContentVideoShortContent(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!)
}
