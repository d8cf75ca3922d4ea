/*
 * Receives Xiaomi push callbacks and first passes each one to the matching method of two other
 * receivers. It then records message details and command results in the instance's own nullable
 * fields. Only two paths leave the class: a successful register result hands the registration ID
 * to PushService as a "xiaomi" token, and each arrived notification reports its title there. The
 * fields are plain vars written by whichever callback runs, so a later callback overwrites what an
 * earlier one stored.
 */
package com.eltator.ivwen.push.callback

import android.content.Context
import android.text.TextUtils
import com.igexin.sdk.MiuiPushReceiver
import com.eltator.ivwen.push.PushService
import com.tencent.android.mipush.XMPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * 小米推送回调类
 */
class XiaomiPushCallback : PushMessageReceiver() {
    private var alias: String? = null
    private var endTime: String? = null
    private var message: String? = null
    private var regId: String? = null
    private var startTime: String? = null
    private var topic: String? = null
    private var userAccount: String? = null
    private val miuiReceiver = MiuiPushReceiver()
    private val tpushReceiver = XMPushMessageReceiver()
    private val resultCode = -1L

    override fun onReceivePassThroughMessage(context: Context?, pushMessage: MiPushMessage?) {
        tpushReceiver.onReceivePassThroughMessage(context, pushMessage)
        miuiReceiver.onReceivePassThroughMessage(context, pushMessage)
        // pushMessage!! throws on a null message, but only after both forwarding calls have
        // already run. Only the first non-empty value of topic, alias and userAccount is stored;
        // for example, a message with both a topic and an alias updates topic and leaves alias as
        // it was.
        message = pushMessage!!.content
        if (!TextUtils.isEmpty(pushMessage.topic)) {
            topic = pushMessage.topic
        } else if (!TextUtils.isEmpty(pushMessage.alias)) {
            alias = pushMessage.alias
        } else if (!TextUtils.isEmpty(pushMessage.userAccount)) {
            userAccount = pushMessage.userAccount
        }
    }

    override fun onNotificationMessageClicked(context: Context?, pushMessage: MiPushMessage?) {
        tpushReceiver.onNotificationMessageClicked(context, pushMessage)
        miuiReceiver.onNotificationMessageClicked(context, pushMessage)
        message = pushMessage!!.content
        if (!TextUtils.isEmpty(pushMessage.topic)) {
            topic = pushMessage.topic
        } else if (!TextUtils.isEmpty(pushMessage.alias)) {
            alias = pushMessage.alias
        } else if (!TextUtils.isEmpty(pushMessage.userAccount)) {
            userAccount = pushMessage.userAccount
        }
    }

    override fun onNotificationMessageArrived(context: Context?, pushMessage: MiPushMessage?) {
        tpushReceiver.onNotificationMessageArrived(context, pushMessage)
        miuiReceiver.onNotificationMessageArrived(context, pushMessage)
        message = pushMessage!!.content
        if (!TextUtils.isEmpty(pushMessage.topic)) {
            topic = pushMessage.topic
        } else if (!TextUtils.isEmpty(pushMessage.alias)) {
            alias = pushMessage.alias
        } else if (!TextUtils.isEmpty(pushMessage.userAccount)) {
            userAccount = pushMessage.userAccount
        }

        // context!! throws on a null context; only the title is passed, with the last two
        // arguments null.
        PushService.Companion.handlePushNotificationArrived(
            context!!,
            "xiaomi",
            pushMessage.title,
            null,
            null
        )
    }

    override fun onCommandResult(context: Context?, commandMessage: MiPushCommandMessage?) {
        tpushReceiver.onCommandResult(context, commandMessage)
        miuiReceiver.onCommandResult(context, commandMessage)
        val command = commandMessage!!.command
        val arguments = commandMessage.commandArguments
        // Arguments are read by position only when the list is long enough, so a missing argument
        // becomes null rather than raising an index error; for example, a one-element list gives
        // cmdArg1 as that element and cmdArg2 as null.
        val cmdArg1 = if ((arguments != null && arguments.size > 0)) arguments[0] else null
        val cmdArg2 =
            if ((arguments != null && arguments.size > 1)) arguments[1] else null

        // The when matches exact command strings, and unknown commands have no effect. Every
        // branch writes its field only when resultCode is 0.
        if (command != null) command?.let {
            when (it) {
                "register" -> {
                    if (commandMessage.resultCode.toInt() == 0) {
                        regId = cmdArg1
                    }
                }
                "set-alias" -> {
                    if (commandMessage.resultCode.toInt() == 0) {
                        alias = cmdArg1
                    }
                }
                "unset-alias" -> {
                    if (commandMessage.resultCode.toInt() == 0) {
                        alias = cmdArg1
                    }
                }
                "accept-time" -> {
                    // accept-time is the only command that uses both arguments: the first becomes
                    // startTime and the second endTime.
                    if (commandMessage.resultCode.toInt() == 0) {
                        startTime = cmdArg1
                        endTime = cmdArg2
                    }
                }
                "unsubscibe-topic" -> {
                    if (commandMessage.resultCode.toInt() == 0) {
                        topic = cmdArg1
                    }
                }
                "subscribe-topic" -> {
                    if (commandMessage.resultCode.toInt() == 0) {
                        topic = cmdArg1
                    }
                }
            }
        }
    }

    override fun onReceiveRegisterResult(context: Context?, commandMessage: MiPushCommandMessage?) {
        tpushReceiver.onReceiveRegisterResult(context, commandMessage)
        miuiReceiver.onReceiveRegisterResult(context, commandMessage)
        val command = commandMessage!!.command
        val arguments = commandMessage.commandArguments
        val cmdArg1 = if ((arguments != null && arguments.size > 0)) arguments[0] else null
        val cmdArg2 =
            if ((arguments != null && arguments.size > 1)) arguments[1] else null

        // Registration is handled here as well as in onCommandResult, and only this path reports
        // the ID to PushService.
        if ("register" == command) {
            if (commandMessage.resultCode.toInt() == 0) {
                regId = cmdArg1
                // cmdArg1!! throws if a successful register result carries no arguments.
                PushService.Companion.handlePushToken(context!!, "xiaomi", cmdArg1!!)
            }
        }
    }
}
