package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mine.MPUserService

class JsUserInfoService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        val userInfo = HashMap<String, Any?>()
        if (MPUserService.isLoggedIn()) {
            userInfo["id"] = MPUserService.getUserField(0)
            userInfo["nickname"] = MPUserService.getUserField(1)
            userInfo["avatar"] = MPUserService.getUserField(2)
            userInfo["phoneNumber"] = MPUserService.getUserField(3)
            userInfo["gender"] = MPUserService.getUserField(4)
            userInfo["token"] = MPUserService.getUserField(5)
            userInfo["birthday"] = MPUserService.getUserField(6)
            userInfo["followings"] = MPUserService.getUserField(7)
            userInfo["followers"] = MPUserService.getUserField(8)
            userInfo["memberType"] = MPUserService.getUserField(9)
            userInfo["wx_openid"] = MPUserService.getUserField(11)
            userInfo["wechat_union_id"] = MPUserService.getUserField(12)
        } else {
            userInfo["id"] = "1000"
            userInfo["token"] = "guest"
            userInfo["guestId"] = MPUserService.getUserField(10)
        }

        // Escape single quotes in the nickname as an HTML entity
        (userInfo["nickname"] as? String)?.let { originalName ->
            var addStr = originalName
            if (addStr.contains("'")) {
                addStr = addStr.replace("'", "&#39;")
            }
            userInfo["nickname"] = addStr
        }

        callback?.onCallBack(JSONObject.toJSONString(userInfo))
    }
}
