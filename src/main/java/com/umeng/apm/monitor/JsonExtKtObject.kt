package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** The JSON helpers of JsonExtKt.kt called through their file class name, as Java would. */
object JsonExtKt {
    @JvmStatic fun getString(o: JSONObject, key: String, safe: Boolean): String = o.getString(key, safe)
}
