/*
 * Answers a bridge call with a JSON string holding the stored live_wx_share_type (0 when unset)
 * and a drawable resource ID for the WeChat icon. Nothing is sent when no callback is given.
 */
package com.eltator.ivwen.mplive

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.MmkvUtils

class MPLiveJSGetConfigInfo : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callBackFunction: CallBackFunction?,
    ) {
        callBackFunction?.let {
            val result = JSONObject()
            result["live_wx_share_type"] = MmkvUtils.getInt("live_wx_share_type", 0)
            result["wxmini_icon"] = com.eltator.ivwen.share.R.drawable.logo_wechat_selector
            it.onCallBack(result.toJSONString())
        }
    }
}
