/*
 * Builds an AuthorView for the current feed item of the closure's controller, handing it a
 * MoreButtonBinder that wires the view's more button back to that controller.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.AuthorView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.OneArgFunction

internal class AuthorViewFactory(val parent: FeedCardMainClosure) : OneArgFunction<MPLayout, ViewController> {
    /**
     * currentItem() must be non-null when this runs, or the !! assertion throws.
     */
    override fun invoke(layout: MPLayout): ViewController = createAuthorView(layout)
    // The fourth constructor argument keeps its default value.
    fun createAuthorView(layout: MPLayout): ViewController = AuthorView(
            parent.activity,
            FeedCardControllerNew.controllerOf(parent.controller),
            parent.controller.currentItem()!!,
            moreViewDisplay = MoreButtonBinder(this))
}
