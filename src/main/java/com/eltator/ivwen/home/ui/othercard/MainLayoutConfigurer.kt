/*
 * Sets up the followed-notice card layout in a fixed order. The live-items LinearLayout goes to
 * the controller, layout updates are routed to followLiveRoomRefresh, and then the topic title and
 * the LiveCardFactory list are displayed.
 */
package com.eltator.ivwen.home.ui.othercard

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * Fills the layout of the followed-notice card with its live items.
 */
internal class MainLayoutConfigurer(
    val controller: FocusOnNoticeController,
    val activity: FragmentActivity
) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        with(layout) {
            // When the view id is not found, the let is skipped.
            findViewById<LinearLayout>(R.id.home_feed_card_following_live_items)?.let(controller.mainLayoutInit(activity))
            doUpdate { sender, propertyName -> controller.followLiveRoomRefresh(this, sender, propertyName) }
            // The title is added before the live list.
            display(FocusOnNoticeTopicTitle(this@MainLayoutConfigurer))
            display(LiveCardFactory(this@MainLayoutConfigurer))
        }
    }
}
