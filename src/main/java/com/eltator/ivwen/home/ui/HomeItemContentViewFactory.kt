/*
 * Builds a HomeItemContentView for a feed card layout, giving it the owning controller's
 * statefulController, parameters and cover size in pixels.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.ui.feedcard.HomeItemContentView
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class HomeItemContentViewFactory(
    private val outer: FeedCardControllerNew,
    private val activity: FragmentActivity,
) : (MPLayout) -> ViewController {

    override fun invoke(receiver: MPLayout): ViewController = createFeedCard(receiver)

    /**
     * outer.coverSizePx is read when the view is created; outer.params must be non-null then, or
     * the !! throws NullPointerException.
     */
    fun createFeedCard(receiver: MPLayout): ViewController =
        HomeItemContentView(activity, outer.statefulController, outer.params!!, outer.coverSizePx)
}
