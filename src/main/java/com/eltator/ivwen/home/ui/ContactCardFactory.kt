/*
 * Builds a contact card view from its layout. ContactCardSetup gets this factory so binders
 * further down can reach its activity and the following controller.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

internal class ContactCardFactory(
        internal val activity: FragmentActivity,
        internal val cardController: HomeFollowingController,
) : () -> ViewController {

    override fun invoke(): ViewController {
        return createContactCard()
    }

    /**
     * Every call builds a fresh MPView with a fresh ContactCardSetup.
     */
    private fun createContactCard(): ViewController =
            MPView(activity, R.layout.home_feed_card_following_contact, ContactCardSetup(this))
}
