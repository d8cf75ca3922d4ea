/*
 * Saves the current live items under the "follow-liveroom" cache key as a JSONObject with locked
 * true, path "follow" and last_id 0 on every call. It then passes the datachanged and scroll-to-0
 * strings to the adapter model: always on a pull refresh, otherwise only when items is not empty.
 */
package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.AppLog

fun FocusOnNoticeController.followLiveRoomRefresh(
    base: MPLayout,
    sender: Any,
    propertyName: String,
) {
    AppLog.g("关注我的关注信息", propertyName)
    //关注我的关注信息
    val map = JSONObject()
    map["locked"] = true
    map["path"] = "follow"
    map["last_id"] = 0
    map["data"] = model.liveAdapterModel.items
    model.discoverTab.cache.store("follow-liveroom", map)
    if ("MPDataList:event:doPullRefresh" == propertyName) {
        model.liveAdapterModel.a("MPList:event:datachanged")
        model.liveAdapterModel.a("feed:scroll:0")
    } else {
        if (model.liveAdapterModel.items.size > 0) {
            model.liveAdapterModel.a("MPList:event:datachanged")
            model.liveAdapterModel.a("feed:scroll:0")
        }
    }
}
