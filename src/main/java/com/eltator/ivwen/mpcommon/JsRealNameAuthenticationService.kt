/*
 * Starts the real-name authorization screen from the current activity and relays its outcome to
 * web content. The "source" parameter, or an empty string, goes into the bundle for route
 * "/live/authorize", and the result comes back through AvoidOnResultHelper's callback. Only
 * RESULT_OK triggers further work: the authorization state is returned as JSON and two requests
 * are sent. With no current activity, nothing happens and no reply is sent.
 */
package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bct

class JsRealNameAuthenticationService : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val currentActivity = ActivityHolder.currentActivity
        if (currentActivity != null) {
            val bundle = Bundle()
            bundle.putString("source", params?.get("source") as? String ?: "")
            RouterWrapper.startActivityForResult(
                currentActivity,
                "/live/authorize",
                bundle,
                object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        // A cancelled or any other result code sends nothing back, so the page
                        // gets no reply in that case.
                        if (resultCode == Activity.RESULT_OK) {
                            bct.a().t(true)
                            if (callback != null) {
                                val obj = JSONObject(1)
                                // A missing extra yields an empty state, so the reply is
                                // {"authorization_state":""}.
                                val v = data?.getStringExtra("authorization_state") ?: ""
                                obj.put("authorization_state", v)
                                callback.onCallBack(obj.toJSONString())
                            }
                            // fire-and-forget requests after a successful authorization
                            val apiService = MPApplication.Companion
                                .instance().appComponent().api().a(ays::class.java)
                            // Neither subscribe() call reads the results. The second request body
                            // is {"type":1}.
                            apiService.J(JSONObject()).subscribe()
                            apiService.K(JSONObject().apply {
                                put("type", 1)
                            }).subscribe()
                        }
                    }
                },
            )
        }
    }
}
