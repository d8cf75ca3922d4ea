/*
 * Produces an ItemHotCommentView for the current feed item, wiring in the activity and the
 * controller obtained through FeedCardControllerNew.controllerOf.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemHotCommentView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class TextCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createTextCard(layout)
    /**
     * Calling this with no current item throws because of the !! assertion.
     */
    fun createTextCard(layout: MPLayout): ViewController = ItemHotCommentView(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!)
}
