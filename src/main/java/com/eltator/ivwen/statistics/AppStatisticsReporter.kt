package com.eltator.ivwen.statistics

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.CrashReportData

/**
 * Reports the app's own life: its start, its states (foreground, background, finish) and its
 * crashes. Each goes into StatisticsUploader's recent events and to the event tracker, which
 * stores them until they are uploaded.
 */
object AppStatisticsReporter {
    private const val TYPE = 6

    /** One report per launch. */
    fun reportStartup() {
        val time = System.currentTimeMillis()
        StatisticsUploader.reportEvent(time, "app", AppState.STARTUP.value, TYPE, "")
        EventTracker.getInstance().saveEvent("app_state", JSONObject().apply {
            put("state", AppState.STARTUP.value)
            put("create_time", time / 1000)
        })
    }

    @JvmStatic
    fun reportAppState(time: Long, state: AppState, isKillProcess: Boolean) {
        val ext = JSONObject()
        ext["state"] = state.value
        ext["kill_process"] = isKillProcess
        ext["create_time"] = time / 1000
        StatisticsUploader.recordEvent(time, "app", state.value, TYPE, ext.toJSONString())
        EventTracker.getInstance().saveEvent("app_state", ext)
    }

    /** Sends what the event tracker has stored. */
    @JvmStatic
    fun uploadPendingEvents() {
        EventTracker.getInstance().uploadPendingEvents()
    }

    /** A crash report; [now]: sent at once, the process is about to end. */
    fun upload(time: Long, report: CrashReportData, now: Boolean) {
        val content = JSON.toJSONString(report)
        StatisticsUploader.reportEvent(time, "crash", report.messageType, TYPE, content, now)
        val data = JSON.parseObject(content)
        if (now) {
            EventTracker.getInstance().sendEvent("app_crash", data)
        } else {
            EventTracker.getInstance().saveEvent("app_crash", data)
        }
    }
}
