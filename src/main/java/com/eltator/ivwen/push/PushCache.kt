package com.eltator.ivwen.push

/**
 * The store PushService keeps push ids in (the class is named by the service's SERVICE_CACHE
 * meta-data): values that expire, and the last token of each channel, so that a token already
 * handed on is not handed on again.
 */
interface PushCache {
    fun contains(key: String): Boolean

    /** The value kept under [key] (gcid, giid ...), or null once it expired. */
    fun get(key: String): String?

    /** Keeps [value] under [key] for [expireMillis] milliseconds. */
    fun put(key: String, value: String, expireMillis: Int)

    /** True when [token] is the token last seen for [channel]; a new one is remembered. */
    fun isSameToken(channel: String?, token: String): Boolean
}
