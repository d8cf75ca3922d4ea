package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

// The same readers called as plain functions, object first.

fun getSafeString(o: JSONObject, key: String, safe: Boolean): String = o.getString(key, safe)

fun getString(o: JSONObject, key: String, safe: Boolean): String = o.getString(key, safe)

fun getIntValue(o: JSONObject, key: String, safe: Boolean): Int = o.getIntValue(key, safe)

fun getJSONObject(o: JSONObject, key: String, safe: Boolean): JSONObject = o.getJSONObject(key, safe)

fun getJSONArray(o: JSONObject, key: String, safe: Boolean): JSONArray = o.getJSONArray(key, safe)

/** An empty object for a missing array or an index out of range. */
fun getJSONObjectAt(array: JSONArray?, index: Int, safe: Boolean): JSONObject =
    array?.getJSONObject(index, safe) ?: JSONObject()
