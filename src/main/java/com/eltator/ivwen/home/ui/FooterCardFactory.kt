package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.CollectionVoteTagView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bat
import com.umeng.apm.monitor.OneArgFunction

internal class FooterCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, bat> {
    override fun invoke(layout: MPLayout): bat = createFooterCard(layout)
    /**
     * Like the compact card, gets no controller; getCurrentItem() must return non-null or creation
     * throws.
     */
    fun createFooterCard(layout: MPLayout): bat = CollectionVoteTagView(
            parent.activity,
            parent.controller.currentItem()!!)
}
