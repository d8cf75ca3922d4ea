/*
 * Receives the outcome of one reward video request made through the kwad SDK and connects the
 * loaded ad to AdManager's shared state. A load result is dropped when
 * AdManager.isRewardVideoTimeoutList marks currentIndex as timed out. Otherwise an interaction
 * listener is attached to the first ad, that ad is stored in AdManager.loadedRewardVideoAdMap
 * under adId, and AdManager.cacheRewardVideoAd is called. An error or an empty list instead hands
 * the same index, activity, adId and fallback to AdManager.loadRewardVideoAdPlaceholder. Load
 * results, exposures and clicks are all reported through UmengTracker with media channel 90000.
 */
package com.eltator.ivwen.ad

import android.app.Activity
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AppLog

/**
 * currentIndex ties this listener to one slot in AdManager.isRewardVideoTimeoutList, and rewardKey
 * and rewardCallback are passed unchanged to AdManager.rewardUser.
 */
class KsRewardVideoListener(
    private val currentIndex: Int,
    private val activity: Activity,
    private val adId: String,
    private val fallback: () -> Unit,
    private val vendorId: Int?,
    private val startTime: Long,
    private val rewardKey: String,
    private val rewardCallback: ((Any?) -> Unit)?
) : KsLoadManager.RewardVideoAdListener {
    override fun onError(code: Int, msg: String?) {
        AppLog.d("AdManager videoAd", "ks onError $currentIndex")
        // The fallback hand-off runs before tracking, and a null msg is recorded as an empty
        // result string.
        AdManager.loadRewardVideoAdPlaceholder(currentIndex, activity, adId, fallback)
        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to (msg ?: ""),
            "UM_Key_MediaChannel" to 90000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
        ))
    }

    /**
     * Left empty, so only onError and onRewardVideoAdLoad drive AdManager.
     */
    override fun onRequestResult(p0: Int) {
    }

    override fun onRewardVideoAdLoad(list: MutableList<KsRewardVideoAd>?) {
        AppLog.d("AdManager videoAd", "ks onRewardVideoAdLoad $currentIndex")
        // A true flag at currentIndex means the slot has already timed out, so the late ad is not
        // stored, cached or tracked, and no fallback is started.
        if(AdManager.isRewardVideoTimeoutList[currentIndex]){
            AppLog.d("AdManager videoAd", "ks onRewardVideoAdLoad but timeout $currentIndex")
            return
        }
        if(!list.isNullOrEmpty()) {
            // Only the first ad is used, and any further ads in the list are discarded.
            val ksAd = list[0]
            ksAd.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                override fun onAdClicked() {
                    AppLog.d("AdManager videoAd", "ks onAdClicked $currentIndex")
                    UmengTracker.track("UM_Event_ADClick", mapOf(
                        "UM_key_ADID" to adId,
                        "UM_Key_MediaChannel" to 90000,
                        "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
                    ))
                }

                override fun onPageDismiss() {
                    AppLog.d("AdManager videoAd", "ks onPageDismiss $currentIndex")
                }

                override fun onVideoPlayError(code: Int, extra: Int) {
                    AppLog.d("AdManager videoAd", "ks onVideoPlayError $currentIndex")
                }

                override fun onVideoPlayEnd() {
                    AppLog.d("AdManager videoAd", "ks onVideoPlayEnd $currentIndex")
                }

                override fun onVideoPlayStart() {
                    AppLog.d("AdManager videoAd", "ks onVideoPlayStart $currentIndex")
                    // Duration runs from startTime to the start of playback, so a startTime 1,500
                    // ms earlier reports 1500.
                    UmengTracker.track("UM_Event_ADExposure", mapOf(
                        "UM_key_ADID" to adId,
                        "UM_Key_Duration" to (System.currentTimeMillis() - startTime),
                        "UM_Key_MediaChannel" to 90000,
                        "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
                    ))
                }

                override fun onRewardVerify() {
                    AppLog.d("AdManager videoAd", "ks onRewardVerify $currentIndex")
                    // This callback carries no verify flag, so each call grants the reward through
                    // AdManager.rewardUser.
                    AdManager.rewardUser(vendorId, rewardKey, rewardCallback)
                }

            })
            // cacheRewardVideoAd receives only adId, not the ad, so the map entry is written
            // first, and a later load for the same adId overwrites it.
            AdManager.loadedRewardVideoAdMap[adId] = ksAd
            AdManager.cacheRewardVideoAd(currentIndex, activity, adId, fallback)
            UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
                "UM_key_ADID" to adId,
                "UM_Key_Result" to "成功",
                "UM_Key_MediaChannel" to 90000,
                "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
            ))
        }else {
            // Null and empty lists take the same path as onError, but they record the fixed result
            // "no ads".
            AdManager.loadRewardVideoAdPlaceholder(currentIndex, activity, adId, fallback)
            UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
                "UM_key_ADID" to adId,
                "UM_Key_Result" to "no ads",
                "UM_Key_MediaChannel" to 90000,
                "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
            ))
        }
    }
}
