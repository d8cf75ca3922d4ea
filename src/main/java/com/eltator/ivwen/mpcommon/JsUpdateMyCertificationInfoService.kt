/*
 * Bridge handler that stores the user's qualification JSON in AccountSpUtils, along with an
 * optional badge image URL. It then posts a CodedBusEvent with code 1205 on the default EventBus,
 * so that registered subscribers are notified.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.CodedBusEvent
import org.greenrobot.eventbus.EventBus

class JsUpdateMyCertificationInfoService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        // Only a fastjson JSONObject is accepted; if the qualification is absent or of another
        // type, nothing is saved and no event is posted.
        val qualification = map?.get("qualification") as? JSONObject
        if (qualification != null) {
            AccountSpUtils.getInstance().setMineQualification(qualification.toJSONString())
            val badgeImageUrl = map?.get("bedge_img_url") as? String
            // A blank or missing badge URL leaves the stored value as it was.
            if (!badgeImageUrl.isNullOrBlank()) {
                AccountSpUtils.getInstance().badgeImgUrl = badgeImageUrl
            }
            EventBus.getDefault().post(CodedBusEvent<Any>(1205))
        }
    }
}
