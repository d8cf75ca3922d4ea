/*
 * Handles a feed ad list loaded for one entry of a config array and moves down the array when that
 * entry yields nothing usable. Ads with an accepted image mode are appended to the shared adList,
 * and a success is tracked. A null or empty filtered list, or an error, calls
 * AdManager.loadFeedAdFromArray with the same configs and index + 1, so the next entry is tried.
 */
package com.eltator.ivwen.ad

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AppLog

class ThirdFeedAdListListener(
    private val configs: JSONArray,
    private val index: Int,
    private val adList: ArrayList<Any>,
    private val context: Context,
    private val vendorIndex: Int,
    private val adId: String
) : TTVfNative.VfListListener {
    override fun onVfListLoad(ads: MutableList<TTVfObject>?) {
        // Keep only ads with image mode 3, 4, 5 or 2
        val filteredAdList =
            ads?.filter { it != null && (it.imageMode == 3 ||
                    it.imageMode == 4 ||
                    it.imageMode == 5 ||
                    it.imageMode == 2)
            }
        if(filteredAdList.isNullOrEmpty()) {
            AdManager.loadFeedAdFromArray(configs, index + 1, adList, context, vendorIndex)
        } else {
            // Ads are appended to the caller's list rather than replacing it, and no tracking call
            // is made on the empty path.
            adList.addAll(filteredAdList)
            UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
                "UM_key_ADID" to adId,
                "UM_Key_Result" to "成功",
                "UM_Key_MediaChannel" to 10000,
                "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(vendorIndex)
            ))
        }
    }

    override fun onError(code: Int, msg: String?) {
        AppLog.d("AdManager", "pangolin onError $code, ${msg ?: ""}")
        // The error path advances to the next config entry before tracking, and a null msg is
        // recorded as an empty result.
        AdManager.loadFeedAdFromArray(configs, index + 1, adList, context, vendorIndex)
        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to (msg ?: ""),
            "UM_Key_MediaChannel" to 10000,
            "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(vendorIndex)
        ))
    }
}
