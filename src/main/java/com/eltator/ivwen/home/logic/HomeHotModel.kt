package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.umeng.apm.monitor.GlobalKvStore

/** The hot channel's page (HomeHotView): its channels and its list. */
class HomeHotModel : AbstractViewModel() {

    private val feedModel = HotFeedViewModel()

    /** The hot channel's menu as the server's config last gave it ("hot_channel_menus"), null when none is kept. */
    fun getChannels(): JSONArray? {
        val stored = GlobalKvStore.b("hot_channel_menus", "")
        return if (stored.isNullOrEmpty()) null else JSON.parseArray(stored)
    }

    /** The hot list shown under the menu. */
    fun getFeedModel(): HotFeedViewModel = feedModel
}
