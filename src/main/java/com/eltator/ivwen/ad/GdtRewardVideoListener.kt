/*
 * Handles the GDT reward video SDK's callbacks for one load request and reports them to AdManager
 * and to Umeng analytics. A request ends in one of two ways. onADLoad drops the ad if AdManager
 * has marked this index as timed out; otherwise it stores the ad under adId and asks AdManager to
 * show it. onError hands the same index, activity, adId and onLoaded to AdManager's placeholder
 * loader. onReward passes the grant to AdManager together with rewardPid and rewardCallback, and
 * the other callbacks only log or track.
 */
package com.eltator.ivwen.ad

import android.app.Activity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.umeng.apm.monitor.AppLog
import kotlin.jvm.internal.Ref

/**
 * index must be a valid position in AdManager.isRewardVideoTimeoutList, and adRef must hold the ad
 * before onADLoad reads it.
 */
class GdtRewardVideoListener(
    private val adId: String,
    private val startTime: Long,
    private val vendorId: Int?,
    private val adRef: Ref.ObjectRef<RewardVideoAD?>,
    private val index: Int,
    private val rewardPid: String,
    private val rewardCallback: (Any?) -> Unit,
    private val activity: Activity,
    private val onLoaded:  () -> Unit
) : RewardVideoADListener {
    override fun onADExpose() {
        AppLog.d("AdManager videoAd", "gtd onADExpose")
        // Duration is the time from the request to exposure; for example, startTime 1000 and
        // exposure at 4500 gives 3500 ms.
        val map = mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Duration" to (System.currentTimeMillis() - startTime),
            "UM_Key_MediaChannel" to 20000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(
                vendorId
            )
        )
        UmengTracker.track("UM_Event_ADExposure", map)
    }

    override fun onADClick() {
        AppLog.d("AdManager videoAd", "gtd onADClick")
        val map = mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_MediaChannel" to 20000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(
                vendorId
            )
        )
        UmengTracker.track("UM_Event_ADClick", map)
    }

    override fun onVideoCached() {
        AppLog.d(
            "AdManager videoAd",
            "gtd onVideoCached ${adRef.element}, $index"
        )
    }

    override fun onReward(map: MutableMap<String, Any>?) {
        AppLog.d("AdManager videoAd", "gtd onReward")
        AdManager.handleRewardGranted(
            vendorId,
            rewardPid,
            rewardCallback
        )
    }

    override fun onADClose() {
        AppLog.d("AdManager videoAd", "gtd onADClose")
    }

    override fun onADLoad() {
        AppLog.d(
            "AdManager videoAd",
            "gtd onADLoad ${adRef.element}, $index"
        )
        // A load that arrives after its slot timed out is ignored: nothing is stored, nothing is
        // shown and no success event is sent.
        if (AdManager.isRewardVideoTimeoutList[index]) {
            AppLog.d(
                "AdManager videoAd",
                "gtd onADLoad but timeout $index"
            )
            return
        }
        // Entries are keyed by adId, so a later load with the same adId replaces this one.
        AdManager.getLoadedRewardVideoAdMap()[adId] = adRef.element
        AdManager.showRewardVideoAdPlaceholder(
            index,
            activity,
            adId,
            onLoaded
        )
        val map = mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to "成功",
            "UM_Key_MediaChannel" to 20000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(
                vendorId
            )
        )
        UmengTracker.track("UM_Event_ADRequestSuc", map)
    }

    override fun onVideoComplete() {
        AppLog.d("AdManager videoAd", "gtd onVideoComplete")
    }

    override fun onError(e1: AdError?) {
        AppLog.d("AdManager videoAd", "gtd onError $index")
        // The fallback load starts before the failure is tracked, using the same slot arguments as
        // the original request.
        AdManager.loadRewardVideoAdPlaceholder(index, activity, adId, onLoaded)
        // A missing error or message is tracked as an empty result string.
        val errorMsg = e1?.errorMsg ?: ""
        val map = mapOf(
            "UM_key_ADID" to adId,
            "UM_Key_Result" to errorMsg,
            "UM_Key_MediaChannel" to 20000,
            "UM_key_DisplayPage" to AdManager.getAdChannelByVendorId(
                vendorId
            )
        )
        UmengTracker.track("UM_Event_ADRequestSuc", map)
    }

    override fun onADShow() {
        AppLog.d("AdManager videoAd", "gtd onADShow $index")
    }
}
