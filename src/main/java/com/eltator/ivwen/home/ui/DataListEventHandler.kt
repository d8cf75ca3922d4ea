/*
 * Reacts to property-change names from the feed's MPDataList. A load starts the refresh indicator
 * and a noMore event ends paging, each by posting a runnable to the list's refresh layout.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

// List Event Handler

internal object DataListEventHandler :
    Function3<MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>, Any?, String, Unit> {
    override  fun invoke(
        p1: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>,
        p2: Any?,
        p3: String,
    ) {
        onDataListEvent(p1, p2, p3)
    }

    fun onDataListEvent(
        receiver: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>,
        sender: Any?,
        propertyName: String
    ) {
        // Any other property name is ignored, and the work is handed to refreshLayout.post instead
        // of running directly here.
        when (propertyName) {
            "MPDataList:method:load" -> {
                receiver.refreshLayout.post(RefreshStartRunnable(receiver))
            }
            "MPDataList:event:noMore" -> {
                receiver.refreshLayout.post(LoadMoreDoneRunnable(receiver))
            }
        }
    }
}
