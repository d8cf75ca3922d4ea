package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * Content click tracking of feed cards, labelled with the page they were shown on (see
 * [UmengTrackUtil.trackContentClick]). Java callers reach it through [a].
 */
object PageContentClickTracker {
    @JvmField
    val a: PageContentClickTracker = this

    fun a(item: JSONObject, pageTag: String) = UmengTrackUtil.trackContentClick(item, pageTag)
}
