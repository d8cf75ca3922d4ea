/*
 * Handles a topic click by posting two events to the host model in order, topicClick and then
 * channel:nav, each carrying the card data merged with the video fields.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import com.alibaba.fastjson.JSONObject

class VideoNavAction(private  val outer : VideoTopicFormConfig ) : (() -> Unit) {

    override fun invoke() {
        val host = VideoView.getHost(outer.outer.outer.outer)
        // Each event is skipped when the host or its model is null, so neither post depends on the
        // other.
        if (host != null) {
            val model = host.model
            if (model != null) {
                model.notifyChangedWith(
                    "FeedCardController:content:topicClick",
                    (outer.sender as JSONObject).apply {
                        putAll(outer.video)
                    }
                )
            }
        }
        val host_nav = VideoView.getHost(outer.outer.outer.outer)
        if (host_nav != null) {
            val model = host_nav.model
            if (model != null) {
                model.notifyChangedWith(
                    "FeedCardController:channel:nav",
                    (outer.sender as JSONObject).apply {
                        putAll(outer.video)
                    }
                )
            }
        }
    }
}
