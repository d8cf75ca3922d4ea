/*
 * Moves the list back to its first item, then enables pull-to-refresh and puts it into the
 * refreshing state; posted by PropertyChangedBlock after a load event.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

internal class ScrollToTopRunnable(
    private val dataList: MPDataList<JSONArray, JSONObject, MPLiveListModel>
) : Runnable {
    override fun run() {
        dataList.recyclerView.scrollToPosition(0)
        dataList.setRefreshEnabled(true)
        dataList.setRefreshing(true)
    }
}
