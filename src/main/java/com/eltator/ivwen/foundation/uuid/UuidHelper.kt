package com.eltator.ivwen.foundation.uuid

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.tools.DeviceIdUtils
import com.umeng.apm.monitor.AccountPrefs

/** The device's mpuuid, which the request headers send (AppAuthPassport reads it from "mp_uuid"). */
object UuidHelper {
    /** Asks the server for this device's mpuuid, when none is kept yet or always when [force], and keeps it. */
    fun refresh(force: Boolean) {
        val account = AccountPrefs.getInstance()
        if (!force && !account.getString("mp_uuid", "").isNullOrEmpty()) return
        val params = JSONObject()
        params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
        // without an answer (no network) the kept one stays
        val answer = runCatching { MPApplication.getInstance().appComponent().api().a(MPUUIDService::class.java).mpuuid(params).blockingFirst() }.getOrNull()
        answer?.getJSONObject("data")?.getString("mpuuid")?.let { account.setString("mp_uuid", it) }
    }
}
