package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.bat

internal class ContactCardFactory(
        internal val activity: FragmentActivity,
        internal val cardController: HomeFollowingController,
) : () -> bat {

    override fun invoke(): bat {
        return createContactCard()
    }

    private fun createContactCard(): bat =
            MPView(activity, R.layout.home_feed_card_following_contact, ContactCardSetup(this))
}
