package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import com.umeng.apm.monitor.NotifyingViewModel

/** One video of the flex video tab ([config] is the tab's model): its data and its place in the list. */
class HomeVideoPlayItemModel(val config: HomeVideoPlayModel) : AbstractViewModel() {
    var data = JSONObject()
    var position = 0

    /** Counts [count] more shares of the video (shared to [shareData]'s platform). */
    fun recordShare(shareData: MPShareData?, count: Int) {
        data.put("share_count", data.getIntValue("share_count") + count)
    }

    public override fun load() {
        NotifyingViewModel.a(this, "VideoHomeListItem:event:load")
    }
}
