/*
 * Animates the list's scroll back to the first position without refreshing.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPDataList

internal class SmoothScrollTopRunnable(private val list: MPDataList<*, *, *>) : Runnable {
    override fun run() {
        list.recyclerView.smoothScrollToPosition(0)
    }
}
