package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.aqn

fun FocusOnNoticeController.followLiveRoomRefresh(
    base: MPLayout,
    sender: Any,
    propertyName: String,
) {
    aqn.g("关注我的关注信息", propertyName)
    //关注我的关注信息
    val hashMap = model.parentModel.listCache().states() as MutableMap<String, Any>
    val map = JSONObject()
    map["locked"] = true
    map["path"] = "follow"
    map["last_id"] = 0
    map["data"] = model.followList.items()
    hashMap["follow-liveroom"] = map
    // A pull refresh always redraws and scrolls to the top, even when empty. Other events do so
    // only when items exist.
    if ("MPDataList:event:doPullRefresh" == propertyName) {
        model.followList.notifyDataChanged()
        model.followList.notifyPropertyChanged("feed:scroll:0")
    } else {
        if (model.followList.items().size > 0) {
            model.followList.notifyDataChanged()
            model.followList.notifyPropertyChanged("feed:scroll:0")
        }
    }
}
