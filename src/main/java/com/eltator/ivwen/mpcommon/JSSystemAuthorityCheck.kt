/*
 * Answers a bridge call with which system permissions the app holds. It reads a list of type names
 * from "request_types" and checks each known type against the application instance: push, album,
 * location or address_book. It then sends the results through the callback as one JSON object
 * string, keyed by type. Unknown types are skipped, and when params is null no reply is sent.
 */
package com.eltator.ivwen.mpcommon

import android.Manifest
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.permission.PermissionGrantUtils
import com.eltator.ivwen.permission.PermissionGroups

class JSSystemAuthorityCheck: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        if (params != null) {
            // The value must be a fastjson JSONArray; a missing key or another type throws on this
            // cast.
            val request_types: JSONArray = params["request_types"] as JSONArray
            val obj = JSONObject()
            // Duplicate types write the same key again, so ["push","push","camera"] yields a
            // single "push" entry and nothing for camera.
            for (type in request_types.toList()) {
                if (type == "push") {
                    obj["push"] = AppPermissionChecker.getInstance().checkPush(MPApplication.getInstance())
                } else if (type == "album") {
                    obj["album"] = PermissionGrantUtils.check(
                        MPApplication.getInstance(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } else if (type == "location") {
                    obj["location"] = PermissionGrantUtils.check(MPApplication.getInstance(), *PermissionGroups.Group.LOCATION)
                } else if (type == "address_book") {
                    obj["address_book"] =
                        PermissionGrantUtils.check(MPApplication.getInstance(), *PermissionGroups.Group.CONTACTS)
                }
            }
            // An empty list, or one with only unknown types, still replies with "{}".
            val result = obj.toJSONString()
            callback?.onCallBack(result)
        }
    }
}
