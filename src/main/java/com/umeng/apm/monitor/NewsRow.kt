package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A row of the news feed: its JSON ([a]) and its id ([f], the group id the detail page uses). */
open class NewsRow(private val data: JSONObject) {
    fun a(): JSONObject = data

    fun f(): String = data.getString("group_id") ?: data.getString("mask_id") ?: ""
}
