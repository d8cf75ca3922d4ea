/*
 * Scrolls a data list back to position 0, then turns refresh on and sets the refreshing state.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPDataList

internal class ScrollToTopRunnable(private val dataList: MPDataList<*, *, *>) : Runnable {
	override fun run() {
			dataList.refreshLayout.setLoading(true)
			dataList.recyclerView.scrollToPosition(0)
			dataList.refreshLayout.setRefreshEnabled(true)
			dataList.refreshLayout.setRefreshing(true)
	}
}
