package com.eltator.ivwen.app

/**
 * A small persistent cache of JSON-serialisable values by key.
 */
interface MPCache {
    fun store(key: String, value: Any)

    /** The value under key, or a new instance of cls when there is none. */
    fun <T> find(key: String, cls: Class<T>): T

    /** Like find, and removes the entry. */
    fun <T> pop(key: String, cls: Class<T>): T

    fun clear(key: String)

    fun clearAll()

    fun exists(key: String): Boolean

    fun <T> get(key: String, cls: Class<T>): T = find(key, cls)

    fun <T> getObject(key: String, cls: Class<T>): T = find(key, cls)

    fun put(key: String, value: Any) = store(key, value)

    fun putObject(key: String, value: Any) = store(key, value)

    fun remove(key: String) = clear(key)
}
