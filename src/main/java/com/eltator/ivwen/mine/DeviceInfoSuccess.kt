package com.eltator.ivwen.mine

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AccountPrefs
import io.reactivex.functions.Consumer

/** Guest registration answered: its guest_id is kept as this device's guest id. */
class DeviceInfoSuccess private constructor() : Consumer<Any> {
    override fun accept(answer: Any) {
        val json = answer as? JSONObject ?: JSON.toJSON(answer) as? JSONObject ?: return
        val guestId = (json.getJSONObject("data") ?: json).getString("guest_id")
        if (!guestId.isNullOrEmpty()) AccountPrefs.getInstance().setUserAvatar(guestId)
    }

    companion object {
        @JvmField
        val instance = DeviceInfoSuccess()
    }
}
