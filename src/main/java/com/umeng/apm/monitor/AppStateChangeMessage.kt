package com.umeng.apm.monitor

/** Posted when the app went to the foreground or the background; a() is the new app state. */
class AppStateChangeMessage(private val state: Int) {
    fun a(): Int = state
}
