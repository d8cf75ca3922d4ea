package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/*
 * The short names under which much of the code reads JSON values (item.a("title", true),
 * data.c("works_type", true), ...). Each is one of the readers of JsonExtKt.kt: with safe set, a
 * missing key or a value of another type gives the fallback instead of an error.
 *
 * a(key, safe) reads a String. A JSONObject, JSONArray or number is read with getJSONObject,
 * getJSONArray, getDouble... of JsonExtKt.kt, or with a typed fallback: a(key, safe, null as
 * JSONObject?) or a(key, safe, null as JSONArray?).
 */

fun JSONObject.a(key: String, safe: Boolean): String = getString(key, safe)

fun JSONObject.a(key: String, safe: Boolean, default: String): String = getString(key, safe, default)

fun JSONObject.a(key: String, safe: Boolean, default: Boolean): Boolean = getBoolean(key, safe, default)

fun JSONObject.a(key: String, safe: Boolean, default: Long): Long = getLong(key, safe, default)

/** The object under key; when there is none, default, or an empty object for a null default. */
fun JSONObject.a(key: String, safe: Boolean, default: JSONObject?): JSONObject =
    getJSONObject(key, safe, default ?: JSONObject())

/** The array under key; when there is none, default, or an empty array for a null default. */
fun JSONObject.a(key: String, safe: Boolean, default: JSONArray?): JSONArray =
    getJSONArray(key, safe, default ?: JSONArray())

/** The object at index; an empty one when the index is out of range or holds no object. */
fun JSONArray.a(index: Int, safe: Boolean): JSONObject = getJSONObject(index, safe)

fun JSONArray.a(index: Int, safe: Boolean, default: JSONObject?): JSONObject =
    getJSONObject(index, safe, default ?: JSONObject())

/** The int under key, 0 when there is none. */
fun JSONObject.c(key: String, safe: Boolean): Int = getIntValue(key, safe)

fun JSONObject.b(key: String, safe: Boolean, default: Int): Int = getIntValue(key, safe, default)
