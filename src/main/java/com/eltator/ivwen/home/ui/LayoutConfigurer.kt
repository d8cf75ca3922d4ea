/*
 * Holds the controller and activity that the feed builders read, and on invoke registers the
 * update listener before asking the layout to display the card overlay.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.OneArgFunction

class LayoutConfigurer(
    val controller: MineFollowingController,
    val activity: FragmentActivity,
) : OneArgFunction<MPLayout, Unit> {
    override fun invoke(
        self: MPLayout,
    ) {
        self.doUpdate(PublishLoadChangeListener(this))
        self.display(CardLayoutBuilder(this))
    }
}
