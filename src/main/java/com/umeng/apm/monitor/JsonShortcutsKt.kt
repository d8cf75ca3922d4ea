package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

// Further names for the safe JSON reads of JsonExtKt.kt: with safe set, a missing key, an empty
// value or a value of the wrong type gives the fallback instead of null or an exception.

fun JSONObject.getStringOrDefault(key: String, safe: Boolean, default: String): String = getString(key, safe, default)

fun JSONObject.getBooleanOrDefault(key: String, safe: Boolean, default: Boolean): Boolean = getBoolean(key, safe, default)

/** The boolean under key of obj; default when obj is null or has none. */
@JvmName("getBooleanOrDefaultOf")
fun getBooleanOrDefault(obj: JSONObject?, key: String, safe: Boolean, default: Boolean): Boolean =
    obj?.getBoolean(key, safe, default) ?: default

/** The string under key of obj; default when obj is null or has none. */
@JvmName("getStringOrDefaultOf")
fun getStringOrDefault(obj: JSONObject?, key: String, safe: Boolean, default: String): String =
    obj?.getString(key, safe, default) ?: default

fun JSONObject.getIntegerOrDefault(key: String, safe: Boolean, default: Int): Int = getInteger(key, safe, default)

fun JSONObject.optInt(key: String, safe: Boolean): Int = getIntValue(key, safe)

fun JSONObject.globalOptInt(key: String, safe: Boolean, default: Int): Int = getIntValue(key, safe, default)

fun JSONObject.intValueOr(key: String, safe: Boolean, default: Int): Int = getIntValue(key, safe, default)

fun JSONObject.optBooleanValue(key: String, safe: Boolean): Boolean = getBoolean(key, safe)

fun JSONObject.requireString(key: String, safe: Boolean): String = getString(key, safe)

fun JSONObject.string(key: String, safe: Boolean): String = getString(key, safe)

/** The object under key, or an empty object. */
fun JSONObject.optJSONObject(key: String, safe: Boolean): JSONObject = getJSONObject(key, safe)

fun JSONObject.safeJSONObject(key: String, safe: Boolean): JSONObject = getJSONObject(key, safe)

fun JSONObject.globalGetJSONObject(key: String, safe: Boolean): JSONObject = getJSONObject(key, safe)

/** The object under key of obj; an empty object when obj is null or has none. */
fun getSafeJSONObject(obj: JSONObject?, key: String, safe: Boolean): JSONObject = obj?.getJSONObject(key, safe) ?: JSONObject()
