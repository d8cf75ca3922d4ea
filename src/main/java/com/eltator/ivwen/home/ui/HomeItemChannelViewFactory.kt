/*
 * Builds a HomeItemChannelView for a feed card layout, handing it the activity, the owning
 * controller's statefulController and its parameters.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.ui.feedcard.HomeItemChannelView
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class HomeItemChannelViewFactory(
    private val outer: FeedCardControllerNew,
    private val activity: FragmentActivity,
) : (MPLayout) -> ViewController {

    override fun invoke(receiver: MPLayout): ViewController = createFeedCard(receiver)

    /**
     * Both values are read from outer at call time, so the view gets whatever they are then; a
     * null params throws here.
     */
    fun createFeedCard(receiver: MPLayout): ViewController =
        HomeItemChannelView(activity, outer.statefulController, outer.params!!)
}
