package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

// Short names over the "safe" readers of JsonExtKt.kt: with safe set, a missing key, an empty value
// or a value that fails to convert gives the fallback.

fun JSONObject.getIntValueOrDefault(key: String, safe: Boolean, default: Int): Int = getIntValue(key, safe, default)

@JvmName("getIntValueOrDefaultOf")
fun getIntValueOrDefault(obj: JSONObject?, key: String, safe: Boolean, default: Int): Int =
    obj?.getIntValueOrDefault(key, safe, default) ?: default

fun JSONObject.getBooleanValueOrDefault(key: String, safe: Boolean, default: Boolean): Boolean =
    getBoolean(key, safe, default)

fun JSONObject.globalGetInt(key: String, safe: Boolean): Int = getIntValue(key, safe)

fun JSONObject.globalGetString(key: String, safe: Boolean): String = getString(key, safe)

fun JSONObject.intValue(key: String, safe: Boolean): Int = getIntValue(key, safe)

fun JSONObject.safeIntValue(key: String, safe: Boolean): Int = getIntValue(key, safe)

/** The array under key; an empty array when it is missing (never null). */
fun JSONObject.optJSONArray(key: String, safe: Boolean): JSONArray = getJSONArray(key, safe)

/** The object under key; an empty object when it is missing (never null). */
fun JSONObject.requireJSONObject(key: String, safe: Boolean): JSONObject = getJSONObject(key, safe)

/** The object at index; an empty object when the index is out of range or holds no object. */
fun JSONArray.optJSONObjectAt(index: Int, safe: Boolean): JSONObject = getJSONObject(index, safe)

/** The boolean under key (safe as above; false when missing). */
fun JSONObject.e(key: String, safe: Boolean): Boolean = getBoolean(key, safe)
