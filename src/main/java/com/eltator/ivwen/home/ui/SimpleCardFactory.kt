/*
 * Creates an ItemContentVideoShortContent for the item the closure's controller currently holds,
 * with the activity and the controller returned by FeedCardControllerNew.controllerOf.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemContentVideoShortContent
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class SimpleCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createSimpleCard(layout)
    /**
     * The !! assertion throws when no current item is set.
     */
    fun createSimpleCard(layout: MPLayout): ViewController = ItemContentVideoShortContent(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!)
}
