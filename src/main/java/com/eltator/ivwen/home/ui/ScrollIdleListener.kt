/*
 * Calls the given callback each time a RecyclerView settles into the idle scroll state; other
 * states are ignored.
 */
package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.RecyclerView

class ScrollIdleListener(
    private val onIdle: () -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onIdle()
        }
    }
}
