/*
 * Installs the app's CrashHandler each time the task runs. AppCrashReporter is set up only when
 * AppConfig reports it enabled: it is registered with the flavor, build timestamp, channel and
 * version name, and then given a user identifier.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.AppConfig
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.tools.CrashHandler
import com.umeng.apm.monitor.BaseLaunchTask
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.bct

class BuglyTask(private val application: Application) : BaseLaunchTask(BUGLY_TASK, true) {
    companion object {
        const val BUGLY_TASK = "BUGLY_TASK"
    }

    override fun a(name: String) {
        CrashHandler.getInstance().init(application)
        if (AppConfig.instance.isBuglyEnabled()) {
            AppCrashReporter.a.a(
                application,
                AppEnvironment.info.flavor,
                AppEnvironment.info.getBuildTimestamp(),
                MPApplication.getInstance().getChannel(),
                AppEnvironment.info.versionName
            )
            val userID = bct.a().i()
            // When bct.a().i() returns exactly "1000", the value of bct.a().k() is used as the
            // identifier instead; any other value is passed on unchanged.
            if (userID != "1000") {
                AppCrashReporter.a.a(userID)
            } else {
                AppCrashReporter.a.a(bct.a().k())
            }
        }
    }
}
