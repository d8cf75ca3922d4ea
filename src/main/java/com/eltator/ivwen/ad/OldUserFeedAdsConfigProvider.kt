/*
 * Builds a new two-entry fastjson array of user feed ad settings on each call, one object each for
 * vendor 0 and vendor 1. Invoking the object as a function returns the same result.
 */
package com.eltator.ivwen.ad

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object OldUserFeedAdsConfigProvider: () -> JSONArray {
    fun buildAdConfig(): JSONArray {
        return JSONArray(2).apply {
            add(JSONObject().apply {
                put("vendor", 0)
                put("type", 1)
                put("appid", "VENDOR0_APP_ID_PLACEHOLDER")
                put("pid", "VENDOR0_USER_FEED_PID_PLACEHOLDER")
            })
            // No type key is set here, unlike the vendor 0 entry.
            add(JSONObject().apply {
                put("vendor", 1)
                put("appid", "VENDOR1_APP_ID_PLACEHOLDER")
                put("pid", "VENDOR1_USER_FEED_PID_PLACEHOLDER")
            })
        }
    }

    override fun invoke(): JSONArray {
        return buildAdConfig()
    }
}
