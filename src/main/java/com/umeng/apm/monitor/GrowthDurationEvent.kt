package com.umeng.apm.monitor

import android.os.SystemClock
import com.alibaba.fastjson.JSONObject

/**
 * Measures how long a page (or a part of it) stays shown: markStart when it is shown, report when
 * it goes away; report stores a "page_duration" growth event with the page, the time in ms and the
 * caller's extras. A report without a start since the last one stores nothing.
 */
class GrowthDurationEvent(private val page: String) {
    private var startedAt = 0L

    fun markStart() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun a() = markStart()

    fun report(ext: JSONObject?) {
        if (startedAt == 0L) return
        val duration = SystemClock.elapsedRealtime() - startedAt
        startedAt = 0L
        val data = JSONObject()
        ext?.let { data.putAll(it) }
        data["page"] = page
        data["duration"] = duration
        GrowthEventTracker.a().b("page_duration", data)
    }

    fun a(ext: JSONObject?) = report(ext)
}
