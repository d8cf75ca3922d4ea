package com.eltator.ivwen.push

/**
 * The store PushService keeps push ids in (the class is named by the service's SERVICE_CACHE
 * meta-data): values that expire, and the last token of each channel, so that a token already
 * handed on is not handed on again.
 */
interface PushCache {
    fun contains(key: String): Boolean

    /** True when [key] holds a value that has not expired. */
    fun hasValue(key: String): Boolean = contains(key)

    /** The value under [key], null when there is none or it expired. */
    fun getValue(key: String): String?

    /** Keeps [value] under [key] for [expireMillis] milliseconds. */
    fun put(key: String, value: String, expireMillis: Int)

    /** True when [token] is the token last seen for [channel]; a new one is remembered. */
    fun isSameToken(channel: String?, token: String): Boolean

    /** True when [key] holds [token]. */
    fun hasSameToken(key: String, token: String): Boolean = getValue(key) == token

    /** Keeps [token] under [key] with no expiry. */
    fun updateToken(key: String, token: String) = put(key, token, Int.MAX_VALUE)
}
