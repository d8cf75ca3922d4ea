/*
 * Handles a failed SELF feed-ad request the same way as the Dianzhong handler: it logs the error,
 * moves AdManager on to index + 1 in the ad array, then reports the error text to Umeng under the
 * SELF media channel.
 */
package com.eltator.ivwen.ad

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AppLog
import io.reactivex.functions.Consumer
import java.util.ArrayList

internal class SelfFailHandler(
    private val type: Int,
    private val vendorId: Int,
    private val adArray: JSONArray,
    private val index: Int,
    private val resultList: ArrayList<Any>,
    private val context: Context,
    private val adId: String
) : Consumer<Throwable> {
    /**
     * The index is fixed when the handler is built, so each handler advances exactly one step past
     * the entry it was created for.
     */
    override fun accept(e: Throwable?) {
        AppLog.d("AdManager feedAd", "loadFeedAd type: $type vendorId: $vendorId fail")
        AdManager.loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to (e?.message ?: ""),
            "UM_Key_MediaChannel" to AdManager.AD_TYPE.SELF.mediaChannel,
            "UM_key_DisplayPage" to AdManager.getVendorPidByMediaChannel(type)))
    }
}
