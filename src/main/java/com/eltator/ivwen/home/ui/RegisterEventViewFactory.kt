/*
 * Builds a RegisterEventView for a feed card layout from the activity and the parameters of the
 * owning FeedCardControllerNew.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.ui.feedcard.RegisterEventView
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class RegisterEventViewFactory(
    private val outer: FeedCardControllerNew,
    private val activity: FragmentActivity,
) : (MPLayout) -> ViewController {

    override fun invoke(receiver: MPLayout): ViewController = createFeedCard(receiver)

    /**
     * Each call makes a new view; outer.params has to be set first, because the !! throws
     * NullPointerException on null.
     */
    fun createFeedCard(receiver: MPLayout): ViewController =
        RegisterEventView(activity, outer.params!!)
}
