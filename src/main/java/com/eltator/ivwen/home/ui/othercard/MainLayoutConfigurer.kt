package com.eltator.ivwen.home.ui.othercard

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

    /**
     * Each registered piece gets this configurer, so the controller and activity reach every part
     * of the card through one object.
     */
    override fun invoke(layout: MPLayout) {
        with(layout) {
            addItemWithId(R.id.home_feed_card_following_live_items, LiveItemFactory.instance)
            setOnEvent(RefreshFollowRoom(this@MainLayoutConfigurer))
            addItem(CreateTopicTitleItem(this@MainLayoutConfigurer))
            addItem(LiveCardFactory(this@MainLayoutConfigurer))
        }
    }
}
