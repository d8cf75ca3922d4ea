package com.umeng.apm.monitor

/**
 * App-wide key-value store (not per user) over [MmkvUtils]: `a(key, value)` writes and `b(key, default)`
 * reads, except for Long where `a(key, default)` reads and `b(key, value)` writes. Java callers reach it
 * through [a].
 */
object GlobalKvStore {
    @JvmField
    val a: GlobalKvStore = this

    fun a(key: String, value: String?) = MmkvUtils.putString(key, value)
    fun a(key: String, value: Boolean) = MmkvUtils.putBoolean(key, value)
    fun a(key: String, value: Int) = MmkvUtils.putInt(key, value)
    fun a(key: String, defaultValue: Long): Long = MmkvUtils.getLong(key, defaultValue)
    fun a(key: String): String? = MmkvUtils.getString(key, "")

    fun b(key: String, defaultValue: String?): String? = MmkvUtils.getString(key, defaultValue)
    fun b(key: String, defaultValue: Boolean): Boolean = MmkvUtils.getBoolean(key, defaultValue)
    fun b(key: String, defaultValue: Int): Int = MmkvUtils.getInt(key, defaultValue)
    fun b(key: String): Int = MmkvUtils.getInt(key, 0)
    fun b(key: String, value: Long) = MmkvUtils.putLong(key, value)

    fun c(key: String): Boolean = MmkvUtils.containsKey(key)

    fun e(key: String) = MmkvUtils.clearValue(key)

    /** Version of a downloaded resource file, 0 when none was saved. */
    fun f(fileName: String): Int = MmkvUtils.getResourceVersion(fileName)

    /** Content of a downloaded resource file, "" when none was saved. */
    fun g(fileName: String): String = MmkvUtils.getResourceContent(fileName)
}
