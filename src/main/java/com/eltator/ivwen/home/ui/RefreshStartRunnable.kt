/*
 * Posted by DataListEventHandler when the list loads: marks loading, scrolls back to the first
 * item, then enables and shows pull-to-refresh, so a reload starts from the top.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

// 刷新开始 Runnable

internal class RefreshStartRunnable(
    private val list: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>
) : Runnable {
    override fun run() {
        list.refreshLayout.setLoading(true);
        list.recyclerView.scrollToPosition(0);
        list.refreshLayout.setRefreshEnabled(true);
        list.refreshLayout.setRefreshing(true);
    }

}
