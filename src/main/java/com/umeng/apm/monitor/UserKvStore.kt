package com.umeng.apm.monitor

/**
 * Per-user key-value store over [AccountSpUtils] (keys are prefixed with the signed-in user's id):
 * `a(key, value)` writes, `b(key, default)` reads. Java callers reach it through [a].
 */
object UserKvStore {
    @JvmField
    val a: UserKvStore = this

    fun a(key: String, value: String?) = AccountSpUtils.putString(key, value)
    fun a(key: String, value: Boolean) = AccountSpUtils.putBoolean(key, value)
    fun a(key: String, value: Int) = AccountSpUtils.putInt(key, value)
    fun a(key: String, value: Long) = AccountSpUtils.putLong(key, value)

    fun b(key: String, defaultValue: String?): String? = AccountSpUtils.getString(key, defaultValue)
    fun b(key: String, defaultValue: Boolean): Boolean = AccountSpUtils.getBoolean(key, defaultValue)
    fun b(key: String, defaultValue: Int): Int = AccountSpUtils.getInt(key, defaultValue)
    fun b(key: String, defaultValue: Long): Long = AccountSpUtils.getLong(key, defaultValue)
}
