package com.umeng.apm.monitor

/**
 * EventBus event posted after the user unfollowed someone: the unfollowed user's id ([a]).
 */
class FollowDeleteMessage(private val userId: String) {
    fun a(): String = userId
}
