package com.eltator.ivwen.app

import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory state shared between screens for the life of the process.
 */
class MPViewSharedState : AppHelper {
    private val values = ConcurrentHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String): T? = values[key] as T?

    override fun put(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
