/*
 * Produces a CollectionVoteTagView bound to the closure's activity and the item its controller
 * currently holds; invoke simply forwards to createFooterCard.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.CollectionVoteTagView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class FooterCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createFooterCard(layout)
    /**
     * The !! means a missing current item fails here with an exception.
     */
    fun createFooterCard(layout: MPLayout): ViewController = CollectionVoteTagView(
            parent.activity,
            parent.controller.currentItem()!!)
}
