/*
 * Sets up the empty view shown when no announcement exists: its height, image, texts and colors,
 * and a ContributeClickListener, then hides its loading state.
 */
package com.eltator.ivwen.home.collection.announcement

import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView

class EmptyViewSetup(private val mpView: MPView,private val model: AnnouncementManagerModel) : (MPEmptyView) -> Unit {
    override fun invoke(emptyView: MPEmptyView) {
        // Height equals the screen height minus 60dp, e.g. 2000px at 3x density gives 2000 - 180 =
        // 1820px.
        emptyView.layoutParams.height = DensityUtils.getScreenHeight(MPApplication.getAppContext()).toInt() - DensityUtils.dp2px(60f, MPApplication.getAppContext())

        emptyView.init(R.drawable.img_announcement_notice, "", "\u9009\u62e9\u4e00\u7bc7\u6587\u7ae0\u4f5c\u4e3a\u516c\u544a\u4ecb\u7ecd", "", mpView.activity.resources.getColor(
                R.color.color_FFFFFFFF
        ), 16, mpView.activity.resources.getColor(
                R.color.color_FF2F92FF
        ), -1, ContributeClickListener(mpView, model))
        emptyView.hideLoading()
    }
}
