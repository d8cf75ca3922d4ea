/*
 * Jumps the list's RecyclerView to position 0, without animating, when run.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPDataList

class ScrollToTopOnlyRunnable(private val dataList: MPDataList<*, *, *>) : Runnable {
    override fun run() {
        dataList.recyclerView.scrollToPosition(0)
    }
}
