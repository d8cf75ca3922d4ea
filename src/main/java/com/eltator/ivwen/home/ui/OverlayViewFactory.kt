package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView

/** The overlay over a topic tab's list: loading until the first page answers, then out of the way (the newest tab's empty state is ZeroStateHandler's). */
internal class OverlayViewFactory(private val builder: DisplayLayoutBuilder) : (MPView) -> Unit {
    override fun invoke(view: MPView) {
        view.bindView<MPEmptyView>(R.id.home_feed_card_overlay) { setEmptyState(MPEmptyView.EMPTY_STATE_LOADING) }
        view.doUpdate { _, propertyName ->
            if (propertyName == "MPDataList:event:doPullRefresh" && builder.controller.model.mode != 0) {
                bindView<MPEmptyView>(R.id.home_feed_card_overlay) { setEmptyState(MPEmptyView.EMPTY_STATE_GONE) }
            }
        }
    }
}
