package com.umeng.apm.monitor

/**
 * The callback of a praise (like) toggle, handed through the login/praise advice closures: it shows the
 * toggled state once the toggle goes ahead.
 */
fun interface ToggleCallback {
    fun onToggle()
}
