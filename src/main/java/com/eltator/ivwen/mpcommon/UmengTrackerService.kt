/*
 * Handles a bridge call by reading "event" and "data" from params and passing them to
 * UmengTracker.track along with the data's inner map.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.umeng.UmengTracker

class UmengTrackerService : BaseBridgeService(){
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val eventName = params?.get("event") as? String
        val innerJsonObject = params?.get("data") as? JSONObject
        // A missing or non-string event skips tracking. Data that is not a JSONObject is passed as
        // null.
        eventName?.let { UmengTracker.track(it, innerJsonObject?.innerMap) }

    }
}
