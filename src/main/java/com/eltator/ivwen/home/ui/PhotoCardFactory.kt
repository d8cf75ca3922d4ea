package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemImgsThreeViewNew
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bat
import com.umeng.apm.monitor.bpj

internal class PhotoCardFactory(private val parent: FeedCardControllerNewMain1) : bpj<MPLayout, bat> {
    override fun invoke(layout: MPLayout): bat = createPhotoCard(layout)
    /**
     * Reads the owner's current item when invoked; the !! throws NullPointerException when the
     * owner has none.
     */
    fun createPhotoCard(layout: MPLayout): bat = ItemImgsThreeViewNew(
            parent.getActivity(),
            FeedCardControllerNew.controllerOf(parent.getOwner()),
            parent.getOwner().getCurrentItem()!!,
            FeedCardControllerNew.moreButtonOf(parent.getOwner()))
}
