package com.umeng.apm.monitor

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/** jsonOf under the short name that its Kotlin callers import. */
fun a(vararg pairs: Pair<String, Any?>): JSONObject = SafeJsonGetters.a(*pairs)

/**
 * The JSON helpers of JsonExtKt.kt under the short names that their callers use: a/b/c/d/e read a key
 * of a fastjson object (String, Integer, int value, Long, Boolean), the 4-argument forms take a
 * fallback, the 6-argument forms are the default-argument forms (mask 4: fallback not given).
 */
object SafeJsonGetters {
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean): String = o.getString(key, safe)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: String): String = o.getString(key, safe, def)
    @JvmStatic fun b(o: JSONObject, key: String, safe: Boolean): Int = o.getInteger(key, safe)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: Int): Int = o.getInteger(key, safe, def)
    @JvmStatic fun c(o: JSONObject, key: String, safe: Boolean): Int = o.getIntValue(key, safe)
    @JvmStatic fun b(o: JSONObject, key: String, safe: Boolean, def: Int): Int = o.getIntValue(key, safe, def)
    @JvmStatic fun d(o: JSONObject, key: String, safe: Boolean): Long = o.getLong(key, safe)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: Long): Long = o.getLong(key, safe, def)
    @JvmStatic fun e(o: JSONObject, key: String, safe: Boolean): Boolean = o.getBoolean(key, safe)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: Boolean): Boolean = o.getBoolean(key, safe, def)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: Double): Double = o.getDouble(key, safe, def)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: Float): Float = o.getFloat(key, safe, def)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: JSONObject?): JSONObject =
        o.getJSONObject(key, safe, def ?: JSONObject())
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: JSONArray?): JSONArray =
        o.getJSONArray(key, safe, def ?: JSONArray())
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: JSONObject?, mask: Int, marker: Any?): JSONObject =
        o.getJSONObject(key, safe, if (mask and 4 != 0 || def == null) JSONObject() else def)
    @JvmStatic fun a(o: JSONObject, key: String, safe: Boolean, def: JSONArray?, mask: Int, marker: Any?): JSONArray =
        o.getJSONArray(key, safe, if (mask and 4 != 0 || def == null) JSONArray() else def)
    @JvmStatic fun a(array: JSONArray, index: Int, safe: Boolean, def: JSONObject): JSONObject = array.getJSONObject(index, safe, def)
    @JvmStatic fun a(vararg pairs: Pair<String, Any?>): JSONObject = if (pairs.isEmpty()) emptyJSON() else jsonOf(*pairs)
    @JvmStatic fun b(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
    @JvmStatic fun f(o: JSONObject, key: String): List<JSONObject>? = o.getJSONObjectArray(key)
}
