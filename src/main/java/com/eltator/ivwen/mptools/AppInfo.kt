package com.eltator.ivwen.mptools

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

/**
 * Facts about the installed app and the device: package, version, channel, device id. Filled by
 * init(context) at launch (FrontTask).
 */
class AppInfo {

    companion object DeviceInfo {

        /** The key of the manifest meta-data that names the distribution channel. */
        const val CHANNEL_META_KEY = "UMENG_CHANNEL"
        const val DEFAULT_CHANNEL = "official"

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        @JvmField
        val instance: DeviceInfo = this

        @JvmField
        val deviceInfo: DeviceInfo = this

        @JvmStatic
        var versionName: String = ""
            private set

        @JvmStatic
        var versionCode: Int = 0
            private set

        var channel: String = DEFAULT_CHANNEL
            @JvmName("channelName") get
            private set

        @JvmStatic
        var packageName: String = ""
            private set

        @JvmStatic
        var appName: String = ""
            private set

        @JvmStatic
        var isDebugBuild: Boolean = false
            private set

        /** Hides the update entry where the store does not allow in-app updates. */
        @JvmStatic
        val isUpdateHidden: Boolean
            get() = channel == "GooglePlay"

        @JvmStatic
        fun init(context: Context) {
            val app = context.applicationContext ?: context
            this.context = app
            packageName = app.packageName
            try {
                val pm = app.packageManager
                val pi = pm.getPackageInfo(app.packageName, 0)
                versionName = pi.versionName ?: ""
                @Suppress("DEPRECATION")
                versionCode = pi.versionCode
                val ai = pm.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                appName = pm.getApplicationLabel(ai).toString()
                isDebugBuild = ai.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
                channel = ai.metaData?.get(CHANNEL_META_KEY)?.toString()?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
            } catch (e: Exception) {
                channel = DEFAULT_CHANNEL
            }
        }

        @JvmStatic
        fun getChannel(): String = channel

        @JvmStatic
        fun channel(): String = channel

        @JvmStatic
        fun versionName(): String = versionName

        @JvmStatic
        fun versionCode(): Int = versionCode

        @JvmStatic
        fun getAppVersion(): String = versionName

        @JvmStatic
        fun osVersion(): String = Build.VERSION.RELEASE ?: ""

        /** The Android id of the device; empty when the system gives none. */
        @JvmStatic
        @SuppressLint("HardwareIds")
        fun getDeviceId(): String = anid

        @JvmStatic
        val anid: String
            get() = try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            } catch (e: Exception) {
                ""
            }

        /** Prefix of the keys kept per app version, so that a new version starts them afresh. */
        @JvmStatic
        fun getPrefix(): String = "v${versionCode}_"

        @JvmStatic
        val userKeyPrefix: String
            get() = getPrefix()
    }
}
