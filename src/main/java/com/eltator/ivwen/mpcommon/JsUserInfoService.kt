/*
 * Bridge handler that answers the callback with one JSON string describing the current user, built
 * from MPUserService fields. Logged-in users get the full set of profile keys. Guests get a fixed
 * id and token plus a guest id. The map is serialized with fastjson.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mine.MPUserService

class JsUserInfoService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        val userInfo = HashMap<String, Any?>()
        if (MPUserService.hasLoggedIn()) {
            // Each key is filled from the field index shown beside it; index 10 is read only in
            // the guest branch.
            userInfo["id"] = MPUserService.getField<Any>(0)
            userInfo["nickname"] = MPUserService.getField<Any>(1)
            userInfo["avatar"] = MPUserService.getField<Any>(2)
            userInfo["phoneNumber"] = MPUserService.getField<Any>(3)
            userInfo["gender"] = MPUserService.getField<Any>(4)
            userInfo["token"] = MPUserService.getField<Any>(5)
            userInfo["birthday"] = MPUserService.getField<Any>(6)
            userInfo["followings"] = MPUserService.getField<Any>(7)
            userInfo["followers"] = MPUserService.getField<Any>(8)
            userInfo["memberType"] = MPUserService.getField<Any>(9)
            userInfo["wx_openid"] = MPUserService.getField<Any>(11)
            userInfo["wechat_union_id"] = MPUserService.getField<Any>(12)
        } else {
            // Guest answers carry no nickname, so the escaping step below does nothing for them.
            userInfo["id"] = "1000"
            userInfo["token"] = "guest"
            userInfo["guestId"] = MPUserService.getField<Any>(10)
        }

        // Escape single quotes in the nickname as an HTML entity
        (userInfo["nickname"] as? String)?.let { originalName ->
            var addStr = originalName
            // For example, O'Neil becomes O&#39;Neil; a null or non-string nickname is left as it
            // is.
            if (addStr.contains("'")) {
                addStr = addStr.replace("'", "&#39;")
            }
            userInfo["nickname"] = addStr
        }

        // Null values stay in the map, but with fastjson's default settings those entries are left
        // out of the JSON string.
        callback?.onCallBack(JSONObject.toJSONString(userInfo))
    }
}
