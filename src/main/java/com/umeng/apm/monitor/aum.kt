package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** One short-content card in a topic's list; a() is its data. */
class aum(private val data: JSONObject) {
    fun a(): JSONObject = data
}
