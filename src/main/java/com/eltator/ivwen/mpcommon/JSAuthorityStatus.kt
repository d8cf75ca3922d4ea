package com.eltator.ivwen.mpcommon

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/systemauthorizationstatus: whether notifications, contacts, camera and storage are allowed.
 */
class JSAuthorityStatus : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val context = plugin.activity ?: mContext ?: return
        fun granted(permission: String) = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        val result = JSONObject()
        result["push"] = NotificationManagerCompat.from(context).areNotificationsEnabled()
        result["contacts"] = granted(Manifest.permission.READ_CONTACTS)
        result["camera"] = granted(Manifest.permission.CAMERA)
        result["storage"] = granted(Manifest.permission.READ_EXTERNAL_STORAGE)
        callback?.onCallBack(result.toJSONString())
    }
}
