/*
 * Posts a FeedCardController:share event to the host model, passing the card data as given.
 */
package com.eltator.ivwen.home.ui.feedcard.article

class VideoShareAction(private  val outer : VideoVoteConfig) : (() -> Unit) {

    override fun invoke() {
        VideoView.getHost(outer.outer.outer.outer).model.notifyChangedWith(
            "FeedCardController:share", outer.sender
        )
    }
}
