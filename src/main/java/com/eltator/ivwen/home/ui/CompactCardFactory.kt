/*
 * Builds an ItemLocationView for the closure's activity and the controller's current item, and
 * implements OneArgFunction so it can be invoked with a layout to produce that view.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemLocationView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class CompactCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createCompactCard(layout)
    /**
     * Throws NullPointerException if there is no current item.
     */
    fun createCompactCard(layout: MPLayout): ViewController = ItemLocationView(
            parent.activity, parent.controller.currentItem()!!)
}
