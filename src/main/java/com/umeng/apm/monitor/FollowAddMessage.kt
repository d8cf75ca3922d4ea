package com.umeng.apm.monitor

/** Posted after the user followed someone ([a], the followed user's id), so the follow lists refresh. */
class FollowAddMessage(private val userId: String) {
    fun a(): String = userId
}
