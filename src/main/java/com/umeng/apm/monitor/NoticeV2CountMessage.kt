package com.umeng.apm.monitor

/**
 * EventBus event carrying the new count of unread notices ([a]) for the bottom bar badge.
 */
class NoticeV2CountMessage(private val count: Int) {
    fun a(): Int = count
}
