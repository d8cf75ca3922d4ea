package com.umeng.apm.monitor

/** Posted when the user set a memo name for another user: a() the memo name, b() that user's id. */
class UserMemoNameChangedMessage(val memoName: String, val userId: String) {
    fun a(): String = memoName

    fun b(): String = userId
}
