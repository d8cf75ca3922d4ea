package com.umeng.apm.monitor

import android.content.Intent

/**
 * Intent extras read without throwing: the default is returned when the intent or the extra is
 * missing or holds another type.
 */
object IntentExtrasReader {
    fun a(intent: Intent?, key: String, defaultValue: Int): Int = intent?.getIntSafe(key, defaultValue) ?: defaultValue

    fun a(intent: Intent?, key: String, defaultValue: Boolean): Boolean =
        intent?.getBooleanSafe(key, defaultValue) ?: defaultValue
}
