/*
 * Posted by DataListEventHandler on the noMore event: turns off load-more, then clears the loading
 * flag that RefreshStartRunnable sets.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

// 加载下一页完毕 Runnable

internal class LoadMoreDoneRunnable(
    private val list: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>
) : Runnable {
    override fun run() {
        list.refreshLayout.setLoadMoreEnabled(false);
        list.refreshLayout.setLoading(false);
    }
}
