/*
 * Shows the refresh indicator, jumps to the top and starts a pull refresh.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.logic.MineFollowingModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

internal class ScrollTopAndRefreshRunnable(
    private val list: MPDataList<*, *, *>) : Runnable {
    /**
     * adapterModel must be a MineFollowingModel.AdapterModel, or the cast in the last step throws.
     */
    override fun run() {
        list.setRefreshing(true)
        list.recyclerView.scrollToPosition(0)
        (list.adapterModel as MineFollowingModel.AdapterModel).doPullRefresh()
    }
}
