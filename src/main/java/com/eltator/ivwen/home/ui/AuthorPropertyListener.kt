/*
 * Re-points the feed-card controller's more button at the author view's moreView each time that
 * view reports an update; MoreButtonBinder registers it through setDoUpdate.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.ui.feedcard.AuthorView
import com.eltator.ivwen.home.ui.feedcard.BaseDisplay
import com.umeng.apm.monitor.ThreeArgFunction

internal class AuthorPropertyListener(private val parent: MoreButtonBinder, private val author: AuthorView) : ThreeArgFunction<BaseDisplay, Any?, String, Unit> {
    override fun invoke(display: BaseDisplay, sender: Any?, propertyName: String) = onPropertyChanged(display, sender, propertyName)
    fun onPropertyChanged(display: BaseDisplay, sender: Any?, propertyName: String) {
        // The chain walks from the binder to AuthorViewFactory, then to FeedCardMainClosure and
        // its controller.
        FeedCardControllerNew.setMoreButton(parent.parent.parent.controller, author.moreView);
    }
}
