package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

// Other names of the JsonExtKt.kt readers that the callers use. With safe set, a missing key or a
// bad value gives the fallback ("" for text, 0 for numbers, an empty object).

fun JSONObject.optString(key: String, safe: Boolean): String = getString(key, safe)

fun JSONObject.getStringValue(key: String, safe: Boolean): String = getString(key, safe)

fun JSONObject.stringValue(key: String, safe: Boolean): String = getString(key, safe)

fun JSONObject.optIntValue(key: String, safe: Boolean): Int = getIntValue(key, safe)

fun JSONObject.requireInt(key: String, safe: Boolean): Int = getIntValue(key, safe)

/** A missing key or a null value gives [default]. */
fun JSONObject.optIntOrDefault(key: String, safe: Boolean, default: Int): Int = getInteger(key, safe, default)

fun JSONObject.globalGetLong(key: String, safe: Boolean): Long = getLong(key, safe)

fun JSONObject.innerJSONObject(key: String, safe: Boolean): JSONObject = getJSONObject(key, safe)

fun JSONArray.getJSONObjectAt(index: Int, safe: Boolean): JSONObject = getJSONObject(index, safe)

fun jsonObjectOf(vararg pairs: Pair<String, Any?>): JSONObject = jsonOf(*pairs)

fun JSONObject.booleanValue(key: String, safe: Boolean): Boolean = getBoolean(key, safe)

fun readInt(json: JSONObject, key: String, safe: Boolean): Int = json.getIntValue(key, safe)
