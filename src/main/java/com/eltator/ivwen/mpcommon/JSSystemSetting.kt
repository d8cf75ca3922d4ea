package com.eltator.ivwen.mpcommon

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Opens the app's page of the system settings.
 */
class JSSystemSetting : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
        callback?.onCallBack("{\"code\": 1000}")
    }
}
