/*
 * Keeps the build values its caller passes in. When run, it initialises AppInfo from the
 * application context, then AppEnvironment.info with those values. The APM and crash tasks read
 * both objects, so they depend on this state.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.AppInfo
import com.umeng.apm.monitor.BaseLaunchTask

class FrontTask(
    private val application: Application,
    private val debug: Boolean,
    private val flavor: String,
    private val versionName: String,
    private val buildTimestamp: String,
    private val appHoc: String,
    private val versionCode: Int
) : BaseLaunchTask(FRONT_TASK) {
    companion object {
        const val FRONT_TASK = "FRONT_TASK"
    }

    override fun a(name: String) {
        AppInfo.init(application.applicationContext)
        AppEnvironment.info.init(
            application,
            debug,
            flavor,
            versionName,
            buildTimestamp,
            appHoc,
            versionCode
        )
    }
}
