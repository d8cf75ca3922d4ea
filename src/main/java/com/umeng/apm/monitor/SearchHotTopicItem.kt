package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A hot topic of the search page: a() its zero-based rank, b() its data (title, desc, ...). */
class SearchHotTopicItem(private val index: Int, private val data: JSONObject) {
    fun a(): Int = index

    fun b(): JSONObject = data
}
