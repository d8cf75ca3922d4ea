/*
 * Handles a bridge call that opens an in-app route: it reads "uri" and an optional "url" from the
 * parameters, logs both and, when the uri is non-empty, builds a postcard through RouterWrapper
 * and navigates to it. Any exception is printed and passed to AppCrashReporter, and the callback
 * is never invoked.
 */
package com.eltator.ivwen.mpcommon

import android.text.TextUtils
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.AppCrashReporter

class JsGeneralRoute: BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        try {
            // A null params map or a missing or non-string "uri" makes this cast throw, which the
            // catch below handles.
            val uri = params?.get("uri") as String
            val url = if (params != null && params.containsKey("url")) params.get("url") as String else ""
            AppLog.d("tag", "uri is: ${uri}")
            AppLog.d("tag", "url is: ${url}")
            if (!TextUtils.isEmpty(uri)) {
                val postcard = RouterWrapper.buildPostcard(uri)
                postcard?.navigation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppCrashReporter.a.a(e)
        }
    }
}
