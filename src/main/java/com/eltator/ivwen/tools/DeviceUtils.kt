package com.eltator.ivwen.tools

import android.content.Context
import android.provider.Settings

/**
 * The device ids the app sends to the server, as the user and share code name them; they are
 * read through [DeviceIdUtils].
 */
object DeviceUtils {
    /** The device id sent with sign-in and profile calls ("id:mac", see DeviceIdUtils). */
    @JvmStatic
    fun getDeviceID(context: Context): String = DeviceIdUtils.getDeviceIdentifier(context)

    /** This install's device hash, which the server registers a guest under. */
    @JvmStatic
    fun getAppDeviceId(context: Context): String = DeviceIdUtils.getDeviceHash(context)

    /** The system's ANDROID_ID, "" when it can't be read. */
    @JvmStatic
    fun getAndroidDeviceID(context: Context): String = try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    } catch (e: Exception) {
        ""
    }
}
