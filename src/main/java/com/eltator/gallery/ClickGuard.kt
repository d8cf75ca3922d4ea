package com.eltator.gallery

import android.os.SystemClock

/** Lets one gallery close through per half second; a second one within it is blocked. */
object ClickGuard {
    private var last = 0L

    fun isBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - last < 500) return true
        last = now
        return false
    }
}
