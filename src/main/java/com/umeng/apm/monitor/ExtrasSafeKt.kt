/*
 * Reads int and boolean values that may have been stored as strings. A non-empty string extra is
 * parsed first; otherwise the typed getter runs. Any exception is printed and answered by the
 * default.
 */
package com.umeng.apm.monitor

import android.content.Intent
import android.os.Bundle

/**
 * Reads an int extra, also accepting a value stored as a string extra.
 */
fun Intent.getIntSafe(key: String, defaultValue: Int = 0): Int {
    try {
        // For example "12" gives 12, while "abc" throws and ends at the default below.
        return if (getStringExtra(key)?.isNotEmpty() == true)
            getStringExtra(key)?.toInt() ?: defaultValue
        else
            getIntExtra(key, defaultValue)
    }catch (e:Exception){
        e.printStackTrace()
    }
    return defaultValue
}

fun Bundle.getIntSafe(key: String, defaultValue: Int = 0): Int {
    try {
        return if (getString(key)?.isNotEmpty() == true)
            getString(key)?.toInt() ?: defaultValue
        else
            getInt(key, defaultValue)
    }catch (e:Exception){
        e.printStackTrace()
    }
    return defaultValue
}

fun Intent.getBooleanSafe(key: String, defaultValue: Boolean): Boolean {
    try {
        return if (getStringExtra(key)?.isNotEmpty() == true)
            // toBoolean is true only for "true" in any letter case, so "yes" gives false rather
            // than the default.
            getStringExtra(key)?.toBoolean() ?: defaultValue
        else
            getBooleanExtra(key, defaultValue)
    }catch (e:Exception){
        e.printStackTrace()
    }
    return defaultValue
}
