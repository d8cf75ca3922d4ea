/*
 * Handles the card's more action by posting a FeedCardController:more event to the VideoView
 * host's model, carrying the bottom bar view and the card data.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.ui.FeedCardControllerNew

class VideoMoreAction(
    private val outer: VideoBottomConfig,
    private val childView: androidx.constraintlayout.widget.ConstraintLayout
) : (() -> Unit) {

    override fun invoke() {
        // The four outer hops are config, click, binder and view.
        VideoView.getHost(outer.outer.outer.outer).model.notifyChangedWith(
            event = "FeedCardController:more",
            sender = FeedCardControllerNew.FeedCardControllerItem(childView, outer.sender as JSONObject)
        )
    }
}
