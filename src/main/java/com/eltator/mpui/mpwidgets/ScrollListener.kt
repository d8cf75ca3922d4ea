package com.eltator.mpui.mpwidgets

/** Hears an MPRecyclerView's rows come into sight ([onScrolled]) and where the list is ([onScrolledTo]). */
interface ScrollListener {
    fun onScrolled(position: Int)

    fun onScrolledTo(position: Int, offset: Int)
}
