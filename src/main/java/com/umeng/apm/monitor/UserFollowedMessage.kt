package com.umeng.apm.monitor

/**
 * EventBus event posted after the user followed someone: the followed user's id ([a]) and whether
 * the change came from the page that posts it ([b]; lists skip their own changes).
 */
class UserFollowedMessage(private val userId: String, private val fromSelf: Boolean) {
    fun a(): String = userId
    fun b(): Boolean = fromSelf
}
