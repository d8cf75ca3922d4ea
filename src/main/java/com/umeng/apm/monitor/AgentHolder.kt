package com.umeng.apm.monitor

/**
 * Where the growth event tracker is reached from publishing code.
 */
object AgentHolder {
    @JvmStatic
    fun agent(): EventTracker = EventTracker.getInstance()
}
