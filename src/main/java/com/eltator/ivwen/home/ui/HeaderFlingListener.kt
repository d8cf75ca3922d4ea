package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.widgets.APHeaderView

/** Passes a fling the header could not take on to the feed list below it. */
internal class HeaderFlingListener(private val recyclerView: RecyclerView) : APHeaderView.FlingUnconsumedListener {
    override fun onFlingUnConsumed(header: APHeaderView, targetOffset: Int, unconsumed: Int): Int {
        recyclerView.scrollBy(0, -unconsumed)
        return -unconsumed
    }
}
