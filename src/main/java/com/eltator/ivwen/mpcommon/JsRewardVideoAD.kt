/*
 * Handles a web-page request to play a rewarded video ad. It reads two optional parameters and
 * asks the ad manager to load the ad on the top activity. The ad result string is passed to the
 * page callback. A load failure, or an exception thrown while starting the load, shows a toast
 * instead.
 */
package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.mpfoundation.net.ErrorToast

/**
 * 激励视频广告服务
 *
 * 参数：
 *   display_page_type: 展示页面类型
 *   activity_id: 活动ID
 */
class JsRewardVideoAD : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val activity = ActivityHolder.ActivityStack.topActivity
        // With no activity on the stack the method returns without calling the callback.
        if (activity != null) {
            try {
                // A value of any other type becomes null instead of throwing.
                val displayPageType = params?.get("display_page_type") as? Int
                val activityId = params?.get("activity_id") as? String
                AdManager.INSTANCE_MANAGER.loadRewardVideoAd(
                    activity,
                    displayPageType,
                    activityId,
                    { result -> callback?.onCallBack(result) },
                    { ErrorToast.showToastMessage("暂时没有视频，请稍后再来吧") }
                )
            } catch (e: Exception) {
                ErrorToast.showToastMessage("暂时没有视频，请稍后再来吧")
            }
        }
    }
}
