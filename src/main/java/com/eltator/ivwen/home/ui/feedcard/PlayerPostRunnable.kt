package com.eltator.ivwen.home.ui.feedcard

import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew

/** Once the course card's player is laid out, gives it a 16:9 height for its width. */
class PlayerPostRunnable(private val player: FeedCardVideoPlayerNew) : Runnable {
    override fun run() {
        val params = player.layoutParams ?: return
        params.height = player.width * 9 / 16
        player.layoutParams = params
    }
}
