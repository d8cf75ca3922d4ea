/*
 * Binds the author view's more button to the feed-card controller, then registers an
 * AuthorPropertyListener so each later update repeats that binding.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.ImageView
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.AuthorView
import com.umeng.apm.monitor.ChildViewBinder

internal class MoreButtonBinder(val parent: AuthorViewFactory) : ChildViewBinder<AuthorView, View, Unit> {
    override fun invoke(layout: AuthorView, it: View) = bindMoreButton(layout, it)
    fun bindMoreButton(layout: AuthorView, it: View) {
        // The nullable cast lets a missing child pass null; a child of another type throws
        // ClassCastException.
        FeedCardControllerNew.setMoreButton(parent.parent.controller, layout.getChildView(R.id.home_feed_card_item_more) as ImageView?)
        layout.setDoUpdate(AuthorPropertyListener(this, layout))
    }

}
