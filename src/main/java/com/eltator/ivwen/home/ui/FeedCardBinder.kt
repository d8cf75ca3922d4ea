package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray

/**
 * Wires a feed list to its videos: as the list scrolls, the video card that comes fully into view
 * starts playing and the one that leaves stops (FeedVideoScrollListener). [hasExtraItem] says that
 * the list has one row above the cards.
 */
object FeedCardBinder {
    @JvmStatic
    fun bind(recyclerView: RecyclerView, items: JSONArray, hasExtraItem: Boolean = false) {
        recyclerView.addOnScrollListener(FeedVideoScrollListener(recyclerView, hasExtraItem, items))
    }
}
