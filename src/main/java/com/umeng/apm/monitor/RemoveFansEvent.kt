package com.umeng.apm.monitor

/** Posted after the user removed a follower; a() is that follower's user id. */
class RemoveFansEvent(private val userId: String) {
    fun a(): String = userId
}
