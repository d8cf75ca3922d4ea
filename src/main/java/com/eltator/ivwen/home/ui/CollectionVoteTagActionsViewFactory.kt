/*
 * Builds a CollectionVoteTagActionsView for a feed card layout, sharing the owning controller's
 * statefulController and parameters with it.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.ui.feedcard.CollectionVoteTagActionsView
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class CollectionVoteTagActionsViewFactory(
    private val outer: FeedCardControllerNew,
    private val activity: FragmentActivity,
) : (MPLayout) -> ViewController {

    override fun invoke(receiver: MPLayout): ViewController = createFeedCard(receiver)

    /**
     * Each call reads outer.statefulController and outer.params afresh; a null params at that
     * moment throws NullPointerException from the !!.
     */
    fun createFeedCard(receiver: MPLayout): ViewController =
        CollectionVoteTagActionsView(activity, outer.statefulController, outer.params!!)
}
