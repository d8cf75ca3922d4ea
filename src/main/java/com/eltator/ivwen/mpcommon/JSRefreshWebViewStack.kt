/*
 * Sends a local broadcast with action "_js_match_path_refresh" that carries the given url as its
 * "url" extra, for receivers in the same process.
 */
package com.eltator.ivwen.mpcommon

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Description 发送本地广播，通知与该 url 匹配的页面刷新
 */
class JSRefreshWebViewStack: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val url = params?.get("url") as? String
        // Nothing is sent for a missing, non-String or blank url, or while mContext is null.
        if (!url.isNullOrBlank()) {
            mContext?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(Intent().apply {
                    putExtra("url", url)
                    action = "_js_match_path_refresh"
                })
            }
        }
    }
}
