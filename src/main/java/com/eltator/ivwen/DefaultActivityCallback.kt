package com.eltator.ivwen

import android.app.Activity
import android.util.Log

/**
 * The app's answer to coming to the foreground and going to the background: it notes the change in
 * the log.
 */
object DefaultActivityCallback : ActivityStack.AppStateCallback {
    override fun onForeground(activity: Activity) {
        Log.i("AppState", "foreground: ${activity.javaClass.simpleName}")
    }

    override fun onBackground(activity: Activity) {
        Log.i("AppState", "background: ${activity.javaClass.simpleName}")
    }
}
