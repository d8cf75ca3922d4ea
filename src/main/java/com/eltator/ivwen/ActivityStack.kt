package com.eltator.ivwen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the app's live Activities in the order they were created and whether the app is in the
 * foreground, and holds the user's privacy consent, which the SDK tasks wait for.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    private const val PREFS = "mp_privacy"
    private const val KEY_AGREED = "privacy_agreed"

    private val activities = ArrayList<WeakReference<Activity>>()
    private var startedCount = 0
    private var resumedCount = 0
    private var application: Application? = null

    /** The Application whose Activity callbacks this object receives. */
    private var registeredApp: Application? = null

    /** Told when the app comes to the foreground or goes to the background. */
    interface AppStateCallback {
        fun onForeground(activity: Activity)

        fun onBackground(activity: Activity)
    }

    private var callback: AppStateCallback? = null

    /** Where this launch came from: "launcher", "push", "web"... */
    @JvmStatic
    var launchSource: String = "launcher"
        private set

    /** True for a launch that created the process, false for one that found it running. */
    @JvmStatic
    var isNewStart: Boolean = true
        private set

    /** Whether the main tab screen has been shown in this process. */
    @JvmStatic
    var isHomeLaunched: Boolean = false
        private set

    @JvmStatic
    fun init(app: Application, callback: AppStateCallback?) {
        application = app
        if (registeredApp === app) return
        registeredApp = app
        this.callback = callback
        app.registerActivityLifecycleCallbacks(this)
    }

    /** Whether a user (not the default guest) is signed in. */
    fun isLoggedIn(): Boolean = !com.umeng.apm.monitor.bct.a().z()

    @JvmStatic
    fun setLaunchSource(source: String, newStart: Boolean) {
        launchSource = source
        isNewStart = newStart
    }

    // --- privacy consent ---

    private fun prefs(context: Context? = application) =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether the user has agreed to the privacy policy. */
    @JvmStatic
    fun isAgreed(): Boolean = prefs()?.getBoolean(KEY_AGREED, false) ?: false

    /** Records the user's answer to the privacy policy. */
    @JvmStatic
    fun setAgreed(context: Context, agreed: Boolean) {
        (context.applicationContext as? Application)?.let { application = it }
        prefs(context.applicationContext)?.edit()?.putBoolean(KEY_AGREED, agreed)?.apply()
    }

    // --- the Activities ---

    @Synchronized
    @JvmStatic
    fun getActivities(): List<Activity> = activities.mapNotNull { it.get() }

    /** The Activity created last that is still alive, or null. */
    @JvmStatic
    fun currentActivity(): Activity? = getActivities().lastOrNull { !it.isFinishing }

    @JvmStatic
    fun getActivityCount(): Int = getActivities().size

    @JvmStatic
    fun isAppInForeground(): Boolean = startedCount > 0

    @JvmStatic
    fun isActivityVisible(): Boolean = resumedCount > 0

    @JvmStatic
    fun finishAll() {
        getActivities().forEach { if (!it.isFinishing) it.finish() }
    }

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
        if (activity.javaClass.simpleName == "MainTabActivity") isHomeLaunched = true
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) callback?.onForeground(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedCount++
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumedCount > 0) resumedCount--
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) {
            isNewStart = false
            callback?.onBackground(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }
}
