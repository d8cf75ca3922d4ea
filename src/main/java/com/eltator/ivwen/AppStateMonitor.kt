package com.eltator.ivwen

import android.app.Activity

/**
 * The app's open Activities as the exit path sees them (MPServiceApplication.finish).
 */
object AppStateMonitor {

    /** The live Activities, oldest first (a copy: finishing one leaves the list as it is). */
    @JvmStatic
    val mActivityList: MutableList<Activity?>
        get() = ArrayList(ActivityStack.getActivities())

    /** How many video screens are showing; a channel player only plays while one is. */
    @JvmField
    var showForVideo = 0

    /** Finishes every open Activity; reason says why, for the log. */
    @JvmStatic
    fun finishAllActivity(reason: String) {
        android.util.Log.i("AppStateMonitor", "finish all activities: $reason")
        ActivityStack.finishAll()
    }
}
