package com.umeng.apm.monitor

/** Posts a named feed event to every screen listening on the app-wide hub (AppPropertyChangeHub). */
object FeedsEventDispatcher {
    @JvmStatic
    fun dispatch(eventName: String, data: Any?) = AppPropertyChangeHub.a(eventName, data)
}
