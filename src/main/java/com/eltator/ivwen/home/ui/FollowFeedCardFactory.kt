/*
 * Produces a FollowFeedCard for each call, wiring in the stored activity and controller.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.ViewController

internal class FollowFeedCardFactory(
        private val activity: FragmentActivity,
        private val controller: HomeFollowingController
) : () -> ViewController {

    override fun invoke(): ViewController {
        return createFollowFeedCard()
    }

    /**
     * The controller's model.feedModel becomes the card's adapter model.
     */
    private fun createFollowFeedCard(): ViewController = FollowFeedCard(activity, controller, controller.model.feedModel)
}
