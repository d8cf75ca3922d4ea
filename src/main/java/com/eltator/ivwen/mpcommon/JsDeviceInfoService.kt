/*
 * Gathers device, app, network, screen-layout and tracking values into one map and returns it to
 * the web side as a JSON string. The private getters read Build and AppEnvironment afresh on each
 * access. Two keys are added only in review mode.
 */
package com.eltator.ivwen.mpcommon

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.NetworkUtils
import com.umeng.apm.monitor.GrowThService

class JsDeviceInfoService : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val result = HashMap<String, Any?>()
        result["clientType"] = "Android"
        // Brand and model are joined with one space, for example brand "Foo" and model "X1" give
        // "Foo X1".
        result["deviceType"] = brand + " " + model
        result["OSVersion"] = OSVersion
        result["appVersion"] = appVersion
        result["appVersionCode"] = appVersionCode
        result["appVersionType"] = appVersionType

        val networkType = NetworkUtils.getNetworkTypeName(mContext)
        result["networkType"] = networkType

        // status bar height in dp plus a 48dp navigation bar
        val navHeight = DensityUtils.px2dp(
            DensityUtils.getStatusBarHeight(MPApplication.getInstance()) + 0f,
            MPApplication.getInstance()
        ) + 48
        result["navHeight"] = navHeight
        val navHeightInPixel = DensityUtils.dp2px(
            48f,
            MPApplication.getInstance()
        ) + DensityUtils.getStatusBarHeight(MPApplication.getInstance())
        result["navHeightInPixel"] = navHeightInPixel
        val eventTracker = GrowThService.getInstance()
        result["mpuuid"] = eventTracker.deviceInfo.getUuid()
        val channel = AppInfo.getChannel()
        // A null channel is sent as an empty string, so the key is always present.
        result["channel"] = channel ?: ""
        val mpssid = AppEnvironment.getSsid()
        result["mpssid"] = mpssid
        // Outside review mode the isReview and wechatPayEnabled keys are left out rather than set
        // to false.
        if (com.eltator.ivwen.mptools.AndroidUtils.gpInreview()) {
            result["isReview"] = true
            result["wechatPayEnabled"] = false
        }

        // If the callback is null, the collected map is simply discarded.
        callback?.onCallBack(JSONObject.toJSONString(result))
    }


    //获取设备品牌
    private val brand: String
        private get() = Build.BRAND

    //获取型号
    private val model: String
        private get() = Build.MODEL

    //系统版本号
    private val OSVersion: String
        private get() = Build.VERSION.RELEASE

    //app版本
    private val appVersion: String
        private get() = AppEnvironment.getVersionName()

    //Android App版本号
    private val appVersionCode: Int
        private get() = AppEnvironment.getVersionCode()

    //当前版本状态 Debug Release Product
    private val appVersionType: String
        /**
         * "Testing" maps to "Debug" and "Preview" to "Release". Any other value, null included,
         * gives "Product". getEnvType may be called twice.
         */
        private get() = if (AppEnvironment.getEnvType() == "Testing") {
            "Debug"
        } else if (AppEnvironment.getEnvType() == "Preview") {
            "Release"
        } else {
            "Product"
        }

}
