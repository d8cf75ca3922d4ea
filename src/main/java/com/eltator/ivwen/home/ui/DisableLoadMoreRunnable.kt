/*
 * Turns off load-more on a list's refresh layout and stops its refreshing indicator.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPDataList

internal class DisableLoadMoreRunnable(private val list: MPDataList<*, *, *>) : Runnable {
    override fun run() {
        list.refreshLayout.setLoadMoreEnabled(false)
        list.setRefreshing(false)
    }
}
