/*
 * Consumes the JSON response of a SELF feed-ad request. Entries of its data array that are JSON
 * objects are tagged with the vendor id and appended to the shared result list. If reading fails,
 * the array is null or empty, or no entry is an object, AdManager is asked to load from the next
 * array index instead. Umeng records "No Data" for a null or empty array and a success result once
 * objects have been added.
 */
package com.eltator.ivwen.ad

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AppLog
import io.reactivex.functions.Consumer
import java.util.ArrayList

internal class SelfResponseHandler(
    private val type: Int,
    private val vendorId: Int,
    private val adArray: JSONArray,
    private val index: Int,
    private val resultList: ArrayList<Any>,
    private val context: Context,
    private val adId: String
) : Consumer<JSONObject> {
    override fun accept(jsonObject: JSONObject?) {
        AppLog.d("AdManager feedAd", "loadFeedAd type: $type vendorId: $vendorId loaded")
        var dataArray: JSONArray? = null
        try {
            // Any exception here, including the NullPointerException that !! throws on a null
            // response, falls back to the next entry without sending a Umeng event.
            dataArray = jsonObject!!.getJSONArray("data")
        } catch (e: Exception) {
            AdManager.loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
            return
        }

        if (dataArray == null || dataArray.isEmpty()) {
            AdManager.loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
            UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
                "UM_key_ADID" to adId,
                "UM_Key_Result" to "No Data",
                "UM_Key_MediaChannel" to AdManager.AD_TYPE.SELF.mediaChannel,
                "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(type)))
            return
        } else {
            var hasValidData = false
            dataArray.forEach {
                val results = (it as? JSONObject)
                if (results != null) {
                    // Writes vendorId into the ad object itself, the same object then added to
                    // resultList. For example, with vendorId 3, a data array of two objects and
                    // one string adds two tagged objects and skips the string.
                    results["ad_vendor_id"] = vendorId
                    resultList.add(results)
                    hasValidData = true
                }
            }

            // Reached only when every entry is a non-object. It falls back like the empty case but
            // sends no Umeng event.
            if (!hasValidData) {
                AdManager.loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
                return
            }
        }

        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to "成功",
            "UM_Key_MediaChannel" to AdManager.AD_TYPE.SELF.mediaChannel,
            "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(type)))
    }
}
