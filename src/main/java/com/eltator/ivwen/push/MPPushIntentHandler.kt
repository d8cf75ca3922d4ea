/*
 * Routes push intents by action. Event intents record notification arrivals and unbind results,
 * turn notification clicks into either a reposted local notification or a direct launch of
 * ReJumpActivity, and rebroadcast data messages inside the process. The service action stores the
 * delivered token in the PushService cache and binds an alias when bct.a().z() is false. It then
 * uploads every cached token with device details. The PushService cache is the shared state: the
 * upload reads whatever tokens earlier calls stored, so a token for one channel is sent together
 * with the other channel's last saved token.
 */
package com.eltator.ivwen.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.other.GetuiMessage
import com.eltator.ivwen.tools.NotificationHelper
import com.eltator.mpnotice.ui.ReJumpActivity
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PushTokenService
import com.umeng.apm.monitor.bct

/**
 * 推送 IntentHandler
 */

class MPPushIntentHandler : PushIntentHandler {

    /**
     * 处理推送 intent
     */
    override fun onHandleIntent(context: Context, intent: Intent) {
        // Any other action, including a null one, matches no branch and the intent is ignored.
        when (intent.action) {
            "com.eltator.ivwen.push.intent.action.ON_EVENT" -> {// 通知栏点击等事件回调
                val event = intent.extras?.getString("com.eltator.ivwen.push.intent.extras.EVENT_TYPE")
                // A missing or unknown event type matches no branch and is ignored.
                when (event) {
                    "NOTIFICATION_ARRIVED" -> { //通知到达
                        var source = "第三方"
                        val channel = intent.extras?.getString("com.eltator.ivwen.push.intent.extras.CHANNEL")
                        // Only these four channel names count as vendor delivery; any other value,
                        // including a null channel, keeps the third-party label.
                        if (channel in arrayOf("oppo", "huawei", "xiaomi", "meizu")) {
                            source = "厂商"
                        }
                        GrowthEventTracker.a().a(source, 0, 0, intent.extras?.getString("com.eltator.ivwen.push.intent.extras.MESSAGE_TITLE"), intent.extras?.getString("com.eltator.ivwen.push.intent.extras.PAYLOAD"))
                    }
                    "TPNS_UNBIND_RECEIVED" -> {
                        // Without extras nothing is logged or reported.
                        intent.extras?.apply {
                            // A missing code defaults to 0, which the report labels success, so an
                            // unbind event without a code counts as successful.
                            val code = getInt("code", 0)
                            val msg = getString("message", "")
                            AppLog.c("tpns:unbind", "$code=$msg")
                            GrowthEventTracker.a().a("tpns", "unbind", JSONObject().apply {
                                put("code", code)
                                put("state", if (code == 0) "success" else "failed")
                                put("error", msg)
                            }.toJSONString())
                        }
                    }
                    "NOTIFICATION_CLICKED" -> { //通知被点击
                        try {
                            // This return leaves onHandleIntent entirely, so a click without a
                            // payload does nothing.
                            if (!intent.hasExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD")) return
                            val payloadData = intent.getStringExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD")
                            AppLog.c("MPPushIntentHandler", payloadData)
                            val json: JSONObject = JSONObject.parseObject(payloadData)
                            // An empty JSON object is ignored.
                            if (json.size == 0) return

                            // Payloads with a ver key are not opened directly; they are reposted
                            // as a local notification that opens ReJumpActivity when tapped.
                            if (json.containsKey("ver")) {
                                // The home uri set here survives only if conversion throws; a
                                // successful toJavaObject replaces the whole object, so the uri
                                // then comes from the payload.
                                var getuiMessageBean = GetuiMessage()
                                getuiMessageBean.uri = "sampleapp://sampleapp/home"
                                try {
                                    getuiMessageBean = json.toJavaObject(GetuiMessage::class.java)
                                } catch (ex: Exception) {
                                    // 解析失败时上报bugly
                                    CrashReport.postCatchedException(ex)
                                }
                                getuiMessageBean.td = "第三方"
                                // This local intent shadows the parameter named intent for the
                                // rest of the block.
                                val intent = Intent(MPApplication.getInstance(), ReJumpActivity::class.java)
                                intent.putExtra("getui_message", getuiMessageBean)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                // With request code 1 and FLAG_UPDATE_CURRENT, a later
                                // notification built here updates the extras of an existing
                                // matching PendingIntent instead of creating a new one.
                                NotificationHelper.show(PendingIntent.getActivity(MPApplication.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT), getuiMessageBean.uri, 1, getuiMessageBean.title, getuiMessageBean.text, System.currentTimeMillis())
                                return
                            }
                            var getuiMessageBean = GetuiMessage()
                            getuiMessageBean.uri = "sampleapp://sampleapp/home"
                            val td = "第三方"
                            try {
                                getuiMessageBean = json.toJavaObject(GetuiMessage::class.java)
                            } catch (ex: Exception) {
                                // 解析失败时上报bugly
                                CrashReport.postCatchedException(ex)
                            }
                            getuiMessageBean.td = td
                            // Only types below 10 open ReJumpActivity: type 3 launches it, while
                            // type 12 leaves the method with no action.
                            if (getuiMessageBean.type < 10) {
                                AppLog.c("MPPushIntentHandler", "rejump")
                                val jumpIntent = Intent(MPApplication.getInstance(), ReJumpActivity::class.java)
                                jumpIntent.putExtra("getui_message", getuiMessageBean)
                                // Required because startActivity is called on the application
                                // instance rather than on an activity.
                                jumpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                MPApplication.getInstance().startActivity(jumpIntent)
                                return
                            }
                        } catch (ex: Exception) {
                            // Parse errors and failures anywhere in the click branch end here and
                            // are reported to CrashReport rather than thrown.
                            CrashReport.postCatchedException(ex)
                        }
                    }
                    "TRANSMIT_DATA_RECEIVED" -> { // 消息透传（Data Message）
                        AppLog.c("MPPushIntentHandler", "${intent.getStringExtra("com.eltator.ivwen.push.intent.extras.CHANNEL")}->${intent.getStringExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD")}")
                        // The incoming intent is rebroadcast unchanged, so in-process receivers
                        // registered for this action get the same extras.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }
            }
            "com.eltator.ivwen.push.intent.action.IN_SERVICE" -> { // 保存推送 token 并绑定别名
                // Both extras must be present for the token to be stored; the upload further down
                // runs even when they are absent.
                if (intent.hasExtra("com.eltator.ivwen.push.intent.extras.TOKEN") && intent.hasExtra("com.eltator.ivwen.push.intent.extras.CHANNEL")) {
                    val cid = intent.extras?.getString("com.eltator.ivwen.push.intent.extras.TOKEN")!!
                    val channel = intent.extras?.getString("com.eltator.ivwen.push.intent.extras.CHANNEL")!!
                    when (channel) {
                        "getui" -> {
                            // With a null cache the ?. chain yields null, not false, so the gcid
                            // write is skipped; with a cache, gcid is written only when it
                            // differs.
                            if (PushService.getCache()?.hasSameToken("gcid", cid) == false) {
                                PushService.getCache()?.updateToken("gcid", cid)
                            }
                            // The alias is bound with bct.a().i() only when bct.a().z() is false.
                            if (!bct.a().z()) {
                                AppLog.c("PushService", "onHandleIntent:bindAlias:CHANNEL_GETUI")
                                PushService.bindAliasGetui(context, bct.a().i())
                            }
                        }
                        "tpush" -> {
                            if (!bct.a().z()) {
                                AppLog.c("PushService", "onHandleIntent:bindAlias:CHANNEL_TPUSH")
                                PushService.bindAliasTpns(context, bct.a().i())
                            }
                        }
                    }
                    // Every channel, including ones not matched above, stores its token under its
                    // own name, the key the upload reads back.
                    PushService.getCache()?.updateToken(channel, cid)
                }
                //上传push token接口
                val pushStateService = MPApplication.getInstance().appComponent().api().a(PushTokenService::class.java)
                try {
                    val jbt = JSONObject()
                    // Exactly one identifier goes into the body: guest_id from k() when z() is
                    // true, otherwise user_id from i().
                    if (bct.a().z()) {
                        jbt["guest_id"] = bct.a().k()
                    } else {
                        jbt["user_id"] = bct.a().i()
                    }
                    // Tokens are added only for channels already cached; after only a getui token
                    // arrives, the body has getui_token and no tpns_token.
                    if (PushService.getCache()?.hasValue("tpush") == true) {
                        jbt["tpns_token"] = PushService.getCache()?.getValue("tpush")
                    }
                    if (PushService.getCache()?.hasValue("getui") == true) {
                        jbt["getui_token"] = PushService.getCache()?.getValue("getui")
                    }
                    jbt["phone_model"] = Build.MODEL
                    jbt["manufacturer"] = Build.MANUFACTURER
                    jbt["os_version"] = "Android " + Build.VERSION.RELEASE

                    // The call's result is not inspected; only a thrown exception reaches the
                    // catch below.
                    pushStateService.a(jbt).execute()
                } catch (ex: Exception) {
                    // The original exception is kept as the cause under a fixed message.
                    CrashReport.postCatchedException(
                            RuntimeException(
                                    "pushtoken report error",
                                    ex
                            )
                    )
                }
            }
        }
    }
}
