/*
 * Holds process-wide app hooks as companion functions: the last recorded page, the privacy answer,
 * binding the user to analytics and push, a device-info upload, and shutdown. finish runs a fixed
 * order. It finishes activities, releases ads, reports the finish state, and stops location. Then
 * it either uploads pending events or closes logs, destroys the SDK service, finishes any
 * activities still listed, and clears two home-tab settings. Both updateFeedbackInfo and
 * unBindFeebackInfo read the user id stored in AccountPrefs when called, so the alias they bind or
 * unbind follows whatever id is stored at that moment.
 */
package com.eltator.ivwen

import android.app.Application
import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.home.service.AfterPrivacyTasksManager
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.push.PushService
import com.eltator.ivwen.service.SdkInitService
import com.eltator.ivwen.statistics.AppState
import com.eltator.ivwen.statistics.AppStatisticsReporter
import com.eltator.ivwen.tools.LocationHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.LogFileCloser
import com.umeng.apm.monitor.ClipboardAccess
import com.umeng.apm.monitor.UserDatabaseSwitcher
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.GlobalKvStore

class MPServiceApplication {
    companion object {
        /** The page the app showed last (an explorer page records itself when it opens), for crash reports. */
        @Volatile
        var lastRecordedPage: String = ""
            private set

        /**
         * JvmStatic lets Java callers use MPServiceApplication.record directly.
         */
        @JvmStatic
        fun record(page: String) {
            lastRecordedPage = page
        }

        /**
         * Records the user's answer to the privacy policy. Once it is agreed, the SDK tasks that
         * waited for it run (AfterPrivacyTasksManager).
         */
        fun onPrivacyChanged(application: Application, agreed: Boolean) {
            // A false answer is stored but triggers nothing else here.
            ActivityStack.setAgreed(application, agreed)
            if (agreed) {
                AfterPrivacyTasksManager.startAfterPrivacyTasks()
            }
        }

        /**
         * A signed-in user binds analytics and the push alias to their user id. A guest passes
         * only exGuestId to AppCrashReporter.a.
         */
        fun updateFeedbackInfo() {
            val userId = AccountPrefs.getInstance().userIdOrDefault
            // "1000" is the id of a guest account
            if (userId != "1000") {
                MobclickAgent.onProfileSignIn(userId)
                AppCrashReporter.a(userId)
                // The push alias re-reads the same stored id used for the profile sign-in.
                PushService.bindAlias(MPApplication.getInstance() as Context, AccountPrefs.getInstance().userIdOrDefault)
            } else {
                // If no guest id is stored, the empty default is passed.
                AppCrashReporter.a(AccountPrefs.getInstance().getString(UserPrefs.PrefKeys.GUEST_ID, ""))
            }
        }

        fun unBindFeebackInfo() {
            MobclickAgent.onProfileSignOff()
            // Unbinds the alias of the id stored now, so this must run while the old user's id is
            // still saved.
            PushService.unbindAlias(MPApplication.getInstance() as Context, AccountPrefs.getInstance().userIdOrDefault)
        }
        /**
         * view is passed on as the event's name. An exception anywhere while collecting or sending
         * is printed and swallowed, so nothing is sent in that case.
         */
        fun uploadDeviceInfo(view: String) {
            try {
                val params = JSONObject()
                params.put("build_version", AppEnvironment.AppEnvInfo.buildVersion)
                params.put("version_name", AppEnvironment.AppEnvInfo.versionName)
                params.put("version_code", AppEnvironment.AppEnvInfo.versionCode)
                params.put("os_v", GrowThService.getInstance().c().A())
                params.put("brand", GrowThService.getInstance().c().l())
                params.put("model", GrowThService.getInstance().c().m())
                params.put("x5_core_version", com.tencent.smtt.sdk.QbSdk.getTbsVersion(MPApplication.getInstance() as Context))
                params.put("x5_sdk_version", com.tencent.smtt.sdk.QbSdk.getTbsSdkVersion())
                GrowThService.getInstance().a("meipian", view, params.toJSONString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun finish(application: Application, isKillProcess: Boolean) {
            AppStateMonitor.finishAllActivity("normal")
            AdManager.INSTANCE_MANAGER.releaseAds()
            ClipboardAccess.c(application)
            // A single millisecond reading feeds both reports, and the JSON gets it in seconds.
            // For example, 12345678 ms becomes 12345.
            val time = System.currentTimeMillis()
            val params = JSONObject()
            params.put("state", "finish")
            params.put("create_time", time / 1000)

            GrowThService.getInstance().b("app", params)
            AppStatisticsReporter.reportAppState(time,
                    AppState.FINISH, isKillProcess)
            LocationHelper.getInstance().stopLocation()

            // If the process is kept alive, pending events are uploaded now. Otherwise LogFileCloser.b runs
            // instead.
            if (!isKillProcess) {
                GrowThService.getInstance().d()
                AppStatisticsReporter.uploadPendingEvents()
            } else {
                LogFileCloser.b()
            }
            UserDatabaseSwitcher.d()

            // If the SDK service is not registered, the destroy call is skipped.
            val sdkInitService = ServiceManager.get(SdkInitService::class.java)
            sdkInitService?.msSDKDestroy()
            // The list lock keeps other threads from changing it mid-loop, and iterator.remove
            // avoids a concurrent-modification error. Only activities not already finishing are
            // finished and removed; finishing ones stay in the list.
            synchronized(AppStateMonitor.mActivityList) {
                val iterator = AppStateMonitor.mActivityList.iterator()
                while (iterator.hasNext()) {
                    val activity = iterator.next()
                    if (activity != null && !activity.isFinishing) {
                        activity.finish()
                        iterator.remove()
                    }
                }
            }
            // Overwrites both home-tab source settings with empty values.
            GlobalKvStore.a("CONFIG_HOMETAB_SOURCE", "")
            GlobalKvStore.a("CONFIG_HOMETAB_SOURCE_PARAM", "")
        }
    }
}
