/*
 * Forwards the vote UI's map unchanged to the host model as a FeedCardController:vote event.
 */
package com.eltator.ivwen.home.ui.feedcard.article

class VideoVoteAction(private  val outer : VideoVoteConfig) : ((Map<String, Any?>) -> Unit) {

    override fun invoke(it: Map<String, Any?>) {
        VideoView.getHost(outer.outer.outer.outer).model.notifyChangedWith(
            "FeedCardController:vote",
            it
        )
    }
}
