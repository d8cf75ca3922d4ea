/*
 * Forwards a page's API call over HTTP and hands back the raw response body. It reads the endpoint
 * name and serializes "param" to JSON, or uses an empty object. It posts the result to the
 * ApiClient base URL plus the name, queued on the client's OkHttp client. Both outcomes move to
 * the UI executor before the callback runs: failure yields null, and a response yields the body
 * text.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.ApiClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * 发起网络请求
 */
class JsApiRequest: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Without a string "name", or with null params, it returns without calling back.
        val name = params?.get("name") as? String?
        if (params == null || name == null) return

        val apiClient = MPApplication.getInstance().appComponent.api() as ApiClient
        // A missing param posts "{}".
        val requestBody = if (params["param"] == null) {
            val param: String = com.alibaba.fastjson.JSONObject().toJSONString()
            param
        } else {
            JSON.toJSONString(params["param"])
        }
        // The name is joined to the base URL as is, with no separator added between them.
        val request = Request.Builder()
                .post(requestBody.toRequestBody("application/json".toMediaType()))
                .url(apiClient.baseUrl + name)
                .tag("JsApiRequest")
                .build()

        // The call runs asynchronously, so go returns before any reply arrives.
        apiClient.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                MPApplication.getInstance().uiExecutor.execute {
                    callback?.onCallBack(null)
                }
            }

            // OkHttp also delivers non-2xx statuses here, so an error body reaches the page the
            // same way as a success.
            override fun onResponse(call: Call, response: Response) {
                // the reply reaches the page only from the main thread (JsBridgePlugin.dispatchMessage)
                val result = response.body?.byteString()?.utf8()?.let {
                    // Single quotes become &#39;, so it's turns into it&#39;s. A missing body
                    // gives null, the same as a failure.
                    if (it.contains("'")) {
                        it.replace("'","&#39;")
                    } else {
                        it
                    }
                }
                MPApplication.getInstance().uiExecutor.execute {
                    callback?.onCallBack(result)
                }
            }
        })
    }
}
