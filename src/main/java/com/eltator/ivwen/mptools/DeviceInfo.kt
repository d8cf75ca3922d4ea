package com.eltator.ivwen.mptools

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings
import android.text.TextUtils

/**
 * Facts about the device and the app: the Android id, a device id, the version name, system properties.
 */
object DeviceInfo {

    /** The running application (read from the process, so it needs no setup). */
    @JvmStatic
    fun getApp(): Application {
        @SuppressLint("PrivateApi")
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
        return app as Application
    }

    @JvmStatic
    fun getAndroidId(): String =
        try {
            Settings.Secure.getString(getApp().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }

    /** The Android id, or a fixed stand-in when the system has none. */
    @JvmStatic
    fun getDeviceId(): String {
        val id = getAndroidId()
        return if (TextUtils.isEmpty(id)) "unknown_device" else id
    }

    @JvmStatic
    fun getVersionName(): String =
        try {
            val app = getApp()
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    /** A system property ("ro.miui.ui.version.name" ...), "" when it is not set. */
    @JvmStatic
    fun getSystemProperty(key: String): String =
        try {
            @SuppressLint("PrivateApi")
            val cls = Class.forName("android.os.SystemProperties")
            (cls.getMethod("get", String::class.java).invoke(null, key) as? String) ?: ""
        } catch (e: Exception) {
            ""
        }
}
