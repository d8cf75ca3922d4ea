/*
 * Configures an empty view as the "no related users" page. It sizes the view to the screen height
 * less 60dp, sets the image and title, and sets empty state 2.
 */
package com.eltator.ivwen.home.collection.adjust

import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.mpwidgets.MPEmptyView

object EmptyViewNoUsersAction: (MPEmptyView) -> Unit {
    override fun invoke(p1: MPEmptyView) {
        showNoUsers(p1)
    }

    fun showNoUsers(emptyView: MPEmptyView) {
        // On a 2000px-tall screen at density 3, 60dp is 180px, so the height becomes 1820px.
        emptyView.layoutParams.height = DensityUtils.getScreenHeight(MPApplication.getInstance())
            .toInt() - DensityUtils.dp2px(60f, MPApplication.getInstance())
        emptyView.init(R.drawable.img_collection_manage_empty, title = "没有相关用户")
        emptyView.setEmptyState(2)
    }
}
