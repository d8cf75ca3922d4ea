package com.eltator.mpnotice.service

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.service.NoticeService as AppNoticeService
import com.eltator.mpnotice.ui.createNoticeApi
import com.eltator.mpnotice.yxin.YunXinAfterPrivacyTask
import com.eltator.mpnotice.yxin.YunXinHelper
import com.umeng.apm.monitor.Task
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The notice module's service (registered by MpnoticeServiceGenerated): the unread counts for the main tab's red
 * dots, the IM task to run once privacy is agreed, and opening the chat that an IM notification points at.
 */
class NoticeServiceImpl : AppNoticeService {
    @Volatile
    private var redCount: JSONObject? = null

    /** Asks the server for the notice rows and keeps their unread counts: interactions and fans under interactUnreadCount. */
    override fun getNoticeSummary() {
        createNoticeApi().getNoticeSummary(JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.getIntValue("code") == 1000) redCount = redCountOf(result)
                }, {})
    }

    override fun getNoticeRedCount(): JSONObject? = redCount

    /** An IM notification (NIM mixed push) carries the chat partner's sessionID, nickName and headImg. */
    override fun parseNotifyIntent(intent: Intent?, activity: Activity) {
        val sessionId = intent?.getStringExtra("sessionID")
        if (TextUtils.isEmpty(sessionId)) return
        YunXinHelper.openChat(activity, intent!!.getStringExtra("nickName") ?: "", intent.getStringExtra("headImg") ?: "", "", sessionId)
    }

    override fun getYXAfterPrivacyTaskName(): String = YunXinAfterPrivacyTask.YUNXIN_AFTER_PRIVACY_TASK

    override fun getYXAfterPrivacyTask(app: Application): Task? = YunXinAfterPrivacyTask(app)

    companion object {
        /** The red dot counts of a notice/summary answer: interactUnreadCount (interactions and fans), giftCount, giftIcon. */
        @JvmStatic
        fun redCountOf(summary: JSONObject): JSONObject {
            var interact = 0
            summary.getJSONArray("rows")?.forEach {
                if (it is JSONObject && (it.getString("category") == "interaction" || it.getString("category") == "fans")) {
                    interact += it.getIntValue("unread_count")
                }
            }
            val count = JSONObject()
            count["interactUnreadCount"] = interact
            count["giftCount"] = 0
            count["giftIcon"] = ""
            return count
        }
    }
}
