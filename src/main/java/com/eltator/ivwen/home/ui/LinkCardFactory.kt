/*
 * Creates a FocusOnBehaviorItem for the current feed item, passing both the activity and the
 * controller obtained through FeedCardControllerNew.controllerOf from the closure's controller.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.FocusOnBehaviorItem
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class LinkCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createLinkCard(layout)
    /**
     * Requires a current item; the !! assertion throws otherwise.
     */
    fun createLinkCard(layout: MPLayout): ViewController = FocusOnBehaviorItem(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!)
}
