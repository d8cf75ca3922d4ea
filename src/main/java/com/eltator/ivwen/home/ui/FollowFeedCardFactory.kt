package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.bat

internal class FollowFeedCardFactory(
        private val activity: FragmentActivity,
        private val controller: HomeFollowingController
) : () -> bat {

    override fun invoke(): bat {
        return createFollowFeedCard()
    }

    private fun createFollowFeedCard(): bat = FollowFeedCard(activity, controller, controller.model.feedModel)
}
