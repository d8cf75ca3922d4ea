package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** The JsonExtKt.kt readers called as plain functions, object first (safe: fallback on a missing key). */
object JsonFieldReader {
    @JvmStatic
    fun getString(o: JSONObject, key: String, safe: Boolean): String = o.getString(key, safe)

    @JvmStatic
    fun getLong(o: JSONObject, key: String, safe: Boolean): Long = o.getLong(key, safe)

    @JvmStatic
    fun getIntValue(o: JSONObject, key: String, safe: Boolean): Int = o.getIntValue(key, safe)
}
