/*
 * Launch task BUGLY_AFTER_PRIVACY_TASK, listed in AfterPrivacyTasksManager. It passes the app, the
 * Bugly app id, the debug flag, the channel and the version name to AppCrashReporter.a.a. It then
 * passes it one id: the account user id, or the stored guest id when that user id is "1000".
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.Task
import com.umeng.apm.monitor.AppCrashReporter

class BuglyAfterPrivacyTask(private val app: Application) :
    Task("BUGLY_AFTER_PRIVACY_TASK", true) {
    override fun run(name: String) {
        AppCrashReporter.a.a(app, AppEnvironment.getBuglyAppId(), AppEnvironment.isDebug(), MPApplication.Companion.getInstance().getChannel(), AppEnvironment.getVersionName())
        val userId = AccountPrefs.getInstance().userIdOrDefault
        // The guest id read uses an empty-string default when no GUEST_ID value is stored.
        if (userId != "1000") {
            AppCrashReporter.a.a(userId)
        } else {
            // user id "1000" reports the ex-guest id instead
            AppCrashReporter.a.a(AccountPrefs.getInstance().getString(UserPrefs.PrefKeys.GUEST_ID, ""));
        }
    }

}
