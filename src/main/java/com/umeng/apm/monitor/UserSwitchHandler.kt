package com.umeng.apm.monitor

import java.util.concurrent.CopyOnWriteArrayList

/** Tells whoever keeps per-user state that the database now belongs to another user. */
object UserSwitchHandler {
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /** Called once the new user's database is open and seeded. */
    fun onUserSwitched() {
        listeners.forEach { it() }
    }
}
