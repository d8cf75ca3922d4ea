/*
 * Builds a new two-entry fastjson array of feed ad settings on each call, with one object for
 * vendor 0 and one for vendor 1, each holding an appid and a pid.
 */
package com.eltator.ivwen.ad

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object OldFeedAdsConfigProvider: () -> JSONArray {
    fun buildAdConfig(): JSONArray {
        return JSONArray(2).apply {
            add(JSONObject().apply {
                put("vendor", 0)
                put("type", 1)
                put("appid", "VENDOR0_APP_ID_PLACEHOLDER")
                put("pid", "VENDOR0_FEED_PID_PLACEHOLDER")
            })
            // Only the vendor 0 entry sets type, and this entry has none.
            add(JSONObject().apply {
                put("vendor", 1)
                put("appid", "VENDOR1_APP_ID_PLACEHOLDER")
                put("pid", "VENDOR1_FEED_PID_PLACEHOLDER")
            })
        }
    }

    override fun invoke(): JSONArray {
        return buildAdConfig()
    }
}
