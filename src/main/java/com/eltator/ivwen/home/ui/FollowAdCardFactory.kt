/*
 * Produces a FollowAdCard for each call, wiring in the stored activity and controller.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.ViewController

internal class FollowAdCardFactory(
        private val activity: FragmentActivity,
        private val controller: HomeFollowingController
) : () -> ViewController {

    override fun invoke(): ViewController {
        return createFollowAdCard()
    }

    /**
     * The controller's model.feedModel is passed as the card's adapter model.
     */
    private fun createFollowAdCard(): ViewController = FollowAdCard(activity, controller, controller.model.feedModel)
}
