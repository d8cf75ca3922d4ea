package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** Opens a work of a feed list; source names the list for the statistics (e.g. "话题（最新）"). */
object FeedNavigator {
    @JvmStatic
    fun openWorks(work: JSONObject, source: String) = PageContentClickTracker.a(work, source)
}
