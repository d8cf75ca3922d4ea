/*
 * Builds an ItemBottomNormalView for a feed card layout and gives it a callback that routes image
 * views back to the owning FeedCardControllerNew for cover binding.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.ui.feedcard.ItemBottomNormalView
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class ItemBottomNormalViewFactory(
    private val outer: FeedCardControllerNew,
    private val activity: FragmentActivity,
) : (MPLayout) -> ViewController {

    override fun invoke(receiver: MPLayout): ViewController = createFeedCard(receiver)

    /**
     * The trailing lambda is the callback the view calls with a View; outer.params must be
     * non-null when this runs, or the !! throws.
     */
    fun createFeedCard(receiver: MPLayout): ViewController =
        ItemBottomNormalView(activity, outer.statefulController, outer.params!!) { view: View ->
            // Only image views are handed back to the controller
            if (view is ImageView) {
                // The smart cast from the is-check lets the view be passed as an ImageView to
                // bindCoverImage.
                outer.bindCoverImage(view)
            }
        }
}
