package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.bat

internal class FollowAdCardFactory(
        private val activity: FragmentActivity,
        private val controller: HomeFollowingController
) : () -> bat {

    override fun invoke(): bat {
        return createFollowAdCard()
    }

    private fun createFollowAdCard(): bat = FollowAdCard(activity, controller, controller.model.feedModel)
}
