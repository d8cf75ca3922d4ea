/*
 * Receives Huawei HMS push callbacks and relays each one to a second HMS message service instance
 * after the base-class handling, so both process the same token and message events. Only new
 * tokens go further: a non-empty token is also reported to PushService under the "huawei" label.
 */
package com.eltator.ivwen.push.callback

import android.text.TextUtils
import com.huawei.android.hms.tpns.HWHmsMessageService
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.igexin.sdk.HmsPushMessageService
import com.eltator.ivwen.push.PushService
import com.umeng.apm.monitor.AppLog

class HuaweiPushCallback : HmsMessageService() {
    val getuiReceiver = HmsPushMessageService()
    val tpnsReceiver = HWHmsMessageService()

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        AppLog.c("HuaweiPushCallback:token", token)
        tpnsReceiver.onNewToken(token)
        // TextUtils.isEmpty is true for null as well as "", so the token!! that follows cannot
        // throw.
        if (!TextUtils.isEmpty(token)) {
            PushService.Companion.handlePushToken(applicationContext, "huawei", token!!)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        tpnsReceiver.onMessageReceived(remoteMessage)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        tpnsReceiver.onDeletedMessages()
    }

    override fun onMessageSent(msgId: String?) {
        super.onMessageSent(msgId)
        tpnsReceiver.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
        tpnsReceiver.onSendError(msgId, exception)
    }
}
