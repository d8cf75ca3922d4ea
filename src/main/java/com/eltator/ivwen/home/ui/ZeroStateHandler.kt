package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.mpwidgets.MPEmptyView

/** The newest tab's zero state: after a refresh, the overlay shows the empty state while the topic has no works. */
internal class ZeroStateHandler(private val builder: DisplayLayoutBuilder) : (MPLayout, Any, String) -> Unit {
    override fun invoke(layout: MPLayout, sender: Any, propertyName: String) {
        if (propertyName == "MPDataList:event:doPullRefresh") {
            val empty = builder.controller.model.listModel.items.isEmpty()
            layout.bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                setEmptyState(if (empty) MPEmptyView.EMPTY_STATE_EMPTY else MPEmptyView.EMPTY_STATE_GONE)
            }
        }
    }
}
