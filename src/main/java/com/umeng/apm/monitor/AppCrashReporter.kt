package com.umeng.apm.monitor

import android.content.Context
import android.util.Log

/**
 * The crash reporter: set up once at start, told the signed-in user's id, and handed the errors
 * that the app catches but wants reported. No crash service is reachable here, so reports go to
 * the log with the user id and app details set at setup.
 */
class AppCrashReporter private constructor() {
    companion object a {
        private const val TAG = "CrashReport"

        @Volatile
        private var userId: String? = null

        @Volatile
        private var appInfo: String = ""

        /** Sets up the reporter with the app id (or flavour), a flag, the channel and the version. */
        @JvmStatic
        fun a(context: Context?, appId: Any?, flag: Any?, channel: String?, version: String?) {
            appInfo = "app=$appId flag=$flag channel=$channel version=$version"
        }

        /** The id reported with every later error. */
        @JvmStatic
        fun a(userId: String?) {
            this.userId = userId
        }

        @JvmStatic
        fun a(error: Throwable?) {
            if (error == null) return
            Log.e(TAG, "user=$userId $appInfo", error)
        }
    }
}
