package com.eltator.ivwen.home.collection.home.recommend.binder

/**
 * A horizontal row of a topic list that reports which of its cards are seen: the list tells it
 * when it stops scrolling or shows new data ([onScrollStateChanged], 2 or 3), or its entries changed ([onDataSetChanged]).
 */
interface ExposureCallback {
    fun onScrollStateChanged(state: Int)
    fun onDataSetChanged()
}

/** The lists keep their rows' exposure callbacks under this name. */
typealias TopicAdapterDataSetChange = ExposureCallback
