/*
 * Receives the outcome of one reward video request made through TTVfNative and connects the loaded
 * ad to AdManager's shared state. A load result is dropped when AdManager.isRewardVideoTimeoutList
 * marks currentIndex as timed out. Otherwise an interaction listener is attached, the ad is stored
 * in AdManager.loadedRewardVideoAdMap under adId, and AdManager.cacheRewardVideoAd is called.
 * Errors hand the same index, activity, adId and fallback to
 * AdManager.loadRewardVideoAdPlaceholder. Load results, exposures and clicks are reported through
 * UmengTracker with media channel 10000.
 */
package com.eltator.ivwen.ad

import android.app.Activity
import com.bykv.vk.openvk.TTRdVideoObject
import com.bykv.vk.openvk.TTVfNative
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AppLog

class PangolinRewardVideoListener(
    private val currentIndex: Int,
    private val vendorId: Int?,
    private val rewardKey: String,
    private val rewardCallback: ((Any?) -> Unit)?,
    private val adId: String,
    private val startTime: Long,
    private val activity: Activity,
    private val fallback: () -> Unit
) : TTVfNative.RdVideoVfListener {
    override fun onRdVideoVrLoad(ad: TTRdVideoObject?) {
        AppLog.d("AdManager videoAd", "pangolin onRdVideoVrLoad $currentIndex")
        // A late result for a timed-out slot returns here, before any listener, map entry, cache
        // call or tracking.
        if(AdManager.isRewardVideoTimeoutList[currentIndex]){
            AppLog.d("AdManager videoAd", "pangolin onRdVideoVrLoad but timeout $currentIndex")
            return
        }
        ad?.setRdVrInteractionListener(object : TTRdVideoObject.RdVrInteractionListener {
            override fun onRdVerify(verify: Boolean, count: Int, type: String?, extraCode: Int, extraMsg: String?) {
                AppLog.d("AdManager videoAd", "pangolin onRdVerify $verify")
                // Only a true verify flag grants the reward. Count, type and the extra fields have
                // no effect on it.
                if(verify) {
                    AdManager.rewardUser(vendorId, rewardKey, rewardCallback)
                }
            }

            override fun onShow() {
                AppLog.d("AdManager videoAd", "pangolin onShow")
                // Duration is measured from startTime to onShow, so onShow 2,000 ms after
                // startTime reports 2000.
                UmengTracker.track("UM_Event_ADExposure", mapOf(
                    "UM_key_ADID" to adId,
                    "UM_Key_Duration" to (System.currentTimeMillis() - startTime),
                    "UM_Key_MediaChannel" to 10000,
                    "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
                ))
            }

            override fun onVideoBarClick() {
                AppLog.d("AdManager videoAd", "pangolin onVideoBarClick")
                UmengTracker.track("UM_Event_ADClick", mapOf(
                    "UM_key_ADID" to adId,
                    "UM_Key_MediaChannel" to 10000,
                    "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
                ))
            }

            override fun onVideoError() {
                AppLog.d("AdManager videoAd", "pangolin onVideoError")
            }

            override fun onClose() {
                AppLog.d("AdManager videoAd", "pangolin onClose")
            }

            override fun onVideoComplete() {
                AppLog.d("AdManager videoAd", "pangolin onVideoComplete")
            }

            override fun onSkippedVideo() {
                AppLog.d("AdManager videoAd", "pangolin onSkippedVideo")
            }
        })

        // cacheRewardVideoAd receives only adId, so the ad is put in the map first, and an
        // existing entry for the same adId is replaced.
        AdManager.loadedRewardVideoAdMap[adId] = ad
        AdManager.cacheRewardVideoAd(currentIndex, activity, adId, fallback)

        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to "成功",
            "UM_Key_MediaChannel" to 10000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
        ))
    }
    /**
     * Cache completion is only logged, because storing and caching with AdManager already happened
     * in onRdVideoVrLoad.
     */
    override fun onRdVideoCached() {
        AppLog.d("AdManager videoAd", "pangolin onRdVideoCached $currentIndex")
    }

    override fun onError(code: Int, msg: String?) {
        AppLog.d("AdManager videoAd", "pangolin onError $currentIndex")
        // Errors are not checked against the timeout flag for currentIndex, and a null msg is
        // tracked as an empty result.
        AdManager.loadRewardVideoAdPlaceholder(currentIndex, activity, adId, fallback)
        UmengTracker.track("UM_Event_ADRequestSuc", mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to (msg ?: ""),
            "UM_Key_MediaChannel" to 10000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(vendorId)
        ))
    }
}
