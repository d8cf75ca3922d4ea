package com.eltator.ivwen.statistics

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.bbw

/**
 * Reports the app's own life: its start, its states (foreground, background, finish) and its
 * crashes, through StatisticsUploader.
 */
object AppStatisticsReporter {
    private const val TYPE = 6

    /** One report per launch. */
    fun reportStartup() {
        StatisticsUploader.reportEvent(System.currentTimeMillis(), "app", AppState.STARTUP.value, TYPE, "", false)
    }

    @JvmStatic
    fun reportAppState(time: Long, state: AppState, isKillProcess: Boolean) {
        val ext = JSONObject()
        ext["kill_process"] = isKillProcess
        StatisticsUploader.recordEvent(time, "app", state.value, TYPE, ext.toJSONString(), true)
    }

    @JvmStatic
    fun uploadPendingEvents() {
        StatisticsUploader.uploadPendingEvents()
    }

    /** A crash report; [now]: sent at once (the process is about to end). */
    fun upload(time: Long, report: bbw, now: Boolean) {
        StatisticsUploader.reportEvent(time, "crash", report.messageType, TYPE, JSON.toJSONString(report), now)
    }
}
