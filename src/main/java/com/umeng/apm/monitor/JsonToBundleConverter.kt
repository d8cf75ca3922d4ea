package com.umeng.apm.monitor

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/** Turns the JSON parameters of a screen into the arguments Bundle of its fragment. */
object JsonToBundleConverter {
    /**
     * Each key keeps its value's type (String, Int, Long, Boolean, Float, Double); a nested object or
     * array becomes its JSON text; null values are left out.
     */
    @JvmStatic
    fun a(params: JSONObject?): Bundle {
        val bundle = Bundle()
        params?.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Number -> bundle.putString(key, value.toString())
                else -> bundle.putString(key, JSON.toJSONString(value))
            }
        }
        return bundle
    }
}
