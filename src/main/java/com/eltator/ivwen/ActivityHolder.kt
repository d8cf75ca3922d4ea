package com.eltator.ivwen

import android.app.Activity
import android.app.Application

/**
 * The app's Activities and its privacy consent, as the rest of the app asks for them
 * (ActivityHolder.isInitAllowed(), ActivityHolder.ActivityStack.topActivity, ...). The state lives
 * in the ActivityStack object.
 */
class ActivityHolder {

    companion object ActivityStack {

        @JvmStatic
        fun init(app: Application, callback: com.eltator.ivwen.ActivityStack.AppStateCallback?) =
            com.eltator.ivwen.ActivityStack.init(app, callback)

        /** Whether the SDKs that need the user's consent may start: true once it is given. */
        @JvmStatic
        fun isInitAllowed(): Boolean = com.eltator.ivwen.ActivityStack.isAgreed()

        @JvmStatic
        fun canInitSdk(): Boolean = isInitAllowed()

        @JvmStatic
        fun isPrivacyAgreed(): Boolean = isInitAllowed()

        @JvmStatic
        fun isPrivacyNotAgreed(): Boolean = !isInitAllowed()

        /** Whether an Activity is alive to show UI on. */
        @JvmStatic
        fun isAvailable(): Boolean = currentActivity != null

        @JvmStatic
        val currentActivity: Activity?
            get() = com.eltator.ivwen.ActivityStack.currentActivity()

        @JvmStatic
        val topActivity: Activity?
            get() = currentActivity

        @JvmStatic
        fun getStack(): List<Activity> = com.eltator.ivwen.ActivityStack.getActivities()

        @JvmStatic
        fun getActivities(): List<Activity> = getStack()

        @JvmStatic
        fun getActivityCount(): Int = com.eltator.ivwen.ActivityStack.getActivityCount()

        @JvmStatic
        fun isAppInForeground(): Boolean = com.eltator.ivwen.ActivityStack.isAppInForeground()

        @JvmStatic
        fun isForeground(): Boolean = isAppInForeground()

        @JvmStatic
        fun isInBackground(): Boolean = !isAppInForeground()

        @JvmStatic
        fun isAppRunning(): Boolean = getActivityCount() > 0

        @JvmStatic
        val isNewStart: Boolean
            get() = com.eltator.ivwen.ActivityStack.isNewStart

        @JvmStatic
        fun isHotLaunch(): Boolean = !isNewStart

        @JvmStatic
        fun isHomeLaunched(): Boolean = com.eltator.ivwen.ActivityStack.isHomeLaunched

        @JvmStatic
        fun setLaunchSource(source: String, newStart: Boolean) =
            com.eltator.ivwen.ActivityStack.setLaunchSource(source, newStart)

        /**
         * The main tabs reopen the page left last only on a new start of the process; when they are
         * made again in a running process (a hot launch) that page is still there.
         */
        @JvmStatic
        fun shouldSkipRestore(): Boolean = isHotLaunch()

        /** A launch from the background after the process was restarted needs a fresh device id. */
        @JvmStatic
        fun isUuidRefreshNeeded(): Boolean = isNewStart && !isHomeLaunched()
    }
}
