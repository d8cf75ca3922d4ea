package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Keeps a fling smooth: the feed's images stop loading while the list flings and load again once
 * it settles or the user drags it.
 */
class FeedScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (!Fresco.hasBeenInitialized()) return
        val pipeline = Fresco.getImagePipeline()
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) pipeline.pause() else pipeline.resume()
    }
}
