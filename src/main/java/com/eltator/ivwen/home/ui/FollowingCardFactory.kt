package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.bat

internal class FollowingCardFactory(
        internal val activity: FragmentActivity,
        internal val cardController: HomeFollowingController,
) : () -> bat {

    override fun invoke(): bat {
        return createFollowingCard()
    }

    private fun createFollowingCard(): bat = MPView(
            activity,
            R.layout.home_feed_card_following_famous_v2,
            FollowingCardSetup(this)
    )
}
