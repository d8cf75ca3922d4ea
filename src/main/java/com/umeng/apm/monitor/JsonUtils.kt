package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * Static forms of the safe JSON readers of JsonExtKt.kt; a null object gives "" or 0.
 */
object JsonUtils {
    @JvmStatic
    fun getString(obj: JSONObject?, key: String, safe: Boolean): String = obj?.getString(key, safe) ?: ""

    @JvmStatic
    fun getInt(obj: JSONObject?, key: String, safe: Boolean): Int = obj?.getIntValue(key, safe) ?: 0
}
