package com.eltator.ivwen.service

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.Task

/**
 * The notice module's service, registered by MpnoticeServiceGenerated.
 */
interface NoticeService : INoticeService {
    /** The unread counts by kind, as the main tab's red dots show them. */
    fun getNoticeRedCount(): JSONObject?

    /** Opens what a notification that started the app points at. */
    fun parseNotifyIntent(intent: Intent?, activity: Activity)

    /** The name of the IM task that runs once privacy is agreed. */
    fun getYXAfterPrivacyTaskName(): String

    fun getYXAfterPrivacyTask(app: Application): Task?
}
