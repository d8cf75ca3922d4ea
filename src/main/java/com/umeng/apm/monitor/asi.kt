package com.umeng.apm.monitor

/**
 * EventBus event carrying the new count of unread notices ([a]) for the bottom bar badge.
 */
class asi(private val count: Int) {
    fun a(): Int = count
}
