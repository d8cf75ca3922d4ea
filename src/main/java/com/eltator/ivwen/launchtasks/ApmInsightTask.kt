/*
 * Sets up two monitoring clients when the task runs. First the object returned by f.a is
 * configured through a chain of calls. Then an ApmInsight config is built and passed to
 * ApmInsight.getInstance().init. Both take the channel from AppInfo and the user id from
 * bct.a().i(), and both attach the build timestamp from AppEnvironment.info, which FrontTask
 * initialises.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.apm.insight.CrashType
import com.apm.insight.a_2
import com.apm.insight.f
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.AppInfo
import com.umeng.apm.monitor.BaseLaunchTask
import com.umeng.apm.monitor.bct
import org.json.JSONObject

class ApmInsightTask(private val application: Application) : BaseLaunchTask(BDAPM_TASK) {
    companion object {
        const val BDAPM_TASK = "BDAPM_TASK"
    }

    override fun a(name: String) {
        val channel = AppInfo.getChannel()
        val initConfig = f.a(
            application,
            "APM_APP_ID",
            AppInfo.versionName,
            AppInfo.getDeviceId()
        )
        // The ?. chain skips every later call when f.a or any step returns null, so nothing else
        // is configured on that path, while the ApmInsight setup below still runs.
        initConfig?.a(CrashDataProvider)?.a()?.a(channel)
            ?.c(bct.a().i())
        var config =
            ApmInsightInitConfig.builder().aid("APM_APP_ID").blockDetect(true)
                .seriousBlockDetect(true).fpsMonitor(true).enableWebViewMonitor(false)
                .memoryMonitor(true).batteryMonitor(true)
                .debugMode(AppEnvironment.info.isDebug)
                .userId(bct.a().i()).channel(channel)
                .addHeader(JSONObject().apply {
                    put("buildTimestamp", AppEnvironment.info.getBuildTimestamp())
                }).build()
        ApmInsight.getInstance().init(application, config)
    }

    /**
     * Ignores the crash type and returns the same single-entry map for every crash type, including
     * null.
     */
    private object CrashDataProvider : a_2 {
        override fun a(crashType: CrashType?): Map<String, String> {
            return mapOf("buildTimestamp" to AppEnvironment.info.getBuildTimestamp())
        }
    }
}
