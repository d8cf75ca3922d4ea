/*
 * Receives the results of a native unified ad request from the com.qq.e SDK and feeds them into
 * AdManager's waterfall. Loaded ads that pass the pattern-type filter are appended to the shared
 * result list, and a success is tracked. An empty filtered list or an onNoAD callback makes
 * AdManager try the next entry of the ad array. Both Umeng events use media channel 20000.
 */
package com.eltator.ivwen.ad

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.umeng.apm.monitor.AppLog
import java.util.ArrayList

class ThirdPartyFeedListener(
    private val adArray: JSONArray,
    private val index: Int,
    private val resultList: ArrayList<Any>,
    private val context: Context,
    private val type: Int,
    private val adId: String
) : NativeADUnifiedListener {
    override fun onADLoaded(p0: MutableList<NativeUnifiedADData?>?) {
        // keep only non-null ads whose pattern type is 1, 2, 3 or 4
        val filterResult = p0?.filter { it != null && (it.adPatternType == 1 || it.adPatternType == 2 || it.adPatternType == 4 || it.adPatternType == 3) }
        // Covers a null callback list and a list where every ad is null or has another pattern
        // type; this path sends no Umeng event.
        if (filterResult.isNullOrEmpty()) {
            AdManager.loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
            return
        }

        // filterNotNull only narrows the element type, since the filter has already removed the
        // nulls.
        resultList.addAll(filterResult.filterNotNull())
        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to "成功",
            "UM_Key_MediaChannel" to 20000,
            "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(type)))
    }

    override fun onNoAD(p0: AdError?) {
        // A null error is logged as code -1 with an empty message, then the next entry is
        // requested and the message is tracked.
        AppLog.d("AdManager", "gtd onError ${p0?.errorCode ?: -1}, ${p0?.errorMsg ?: ""}")
        AdManager.loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to (p0?.errorMsg ?: ""),
            "UM_Key_MediaChannel" to 20000,
            "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(type)))
    }
}
