package com.eltator.ivwen.app

/**
 * State that several screens share while the app runs (MPViewSharedState), by key.
 */
interface AppHelper {
    fun <T> get(key: String): T?

    fun put(key: String, value: Any?)
}
