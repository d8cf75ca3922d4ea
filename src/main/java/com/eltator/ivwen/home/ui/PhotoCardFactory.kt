/*
 * Creates an ItemImgsThreeViewNew for the current feed item, giving it the activity, the
 * controller from controllerOf and the more button from moreButtonOf, both looked up on the
 * closure's controller.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.ItemImgsThreeViewNew
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class PhotoCardFactory(private val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(layout: MPLayout): ViewController = createPhotoCard(layout)
    /**
     * A missing current item throws here.
     */
    fun createPhotoCard(layout: MPLayout): ViewController = ItemImgsThreeViewNew(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!,
            FeedCardControllerNew.moreButtonOf(parent.controller))
}
