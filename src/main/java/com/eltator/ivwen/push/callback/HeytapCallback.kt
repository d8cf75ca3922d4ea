package com.eltator.ivwen.push.callback

import android.content.Context
import com.eltator.ivwen.push.PushService
import com.heytap.msp.push.callback.ICallBackResultService
import com.umeng.apm.monitor.AppLog

/**
 * OPPO push's answers: a registration id that arrives (code 0) goes to PushService as the
 * "oppo" channel's token, like the other vendors' tokens.
 */
class HeytapCallback(private val context: Context) : ICallBackResultService {
    override fun onRegister(responseCode: Int, registerID: String?) {
        if (responseCode == 0 && !registerID.isNullOrEmpty()) {
            PushService.handlePushToken(context, "oppo", registerID)
        } else {
            AppLog.c("PushService", "oppo register failed: $responseCode")
        }
    }

    override fun onUnRegister(responseCode: Int) {
    }

    override fun onSetPushTime(responseCode: Int, pushTime: String?) {
    }

    override fun onGetPushStatus(responseCode: Int, status: Int) {
    }

    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
    }
}
