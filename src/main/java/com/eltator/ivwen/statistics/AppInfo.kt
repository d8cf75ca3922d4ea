package com.eltator.ivwen.statistics

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.umeng.apm.monitor.ConfigPrefs
import com.umeng.commonsdk.UMConfigure
import java.util.Locale

/**
 * The app, device and network facts that every statistics report carries. Read when asked, from
 * the context the app gave Statistics; what the app may not read (IMEI, IMSI, the Wi-Fi access
 * point) is "".
 */
object AppInfo {

    private val context: Context?
        get() = if (Statistics.isConfigured()) Statistics.getContext() else null

    /** Reads the facts that don't change while the app runs. */
    @JvmStatic
    fun initialize() {
        val ctx = context ?: return
        val pm = ctx.packageManager
        appName = try {
            pm.getApplicationLabel(ctx.applicationInfo).toString()
        } catch (e: Exception) {
            ""
        }
        appVersion = try {
            pm.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        appPackage = ctx.packageName
        val metrics = ctx.resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }

    private var appName = ""
    private var appVersion = ""
    private var appPackage = ""
    private var screenWidth = 0
    private var screenHeight = 0

    /** The device id the server gave this install (APP_MP_UUID). */
    @JvmStatic
    fun mpUuid(): String = ConfigPrefs.getInstance().getString("APP_MP_UUID", "") ?: ""

    @JvmStatic
    fun getUuid(): String = mpUuid()

    @JvmStatic
    fun getUmid(): String = context?.let { UMConfigure.getUMIDString(it) } ?: ""

    @JvmStatic
    fun getAppName(): String = appName

    @JvmStatic
    fun getAppVersion(): String = appVersion

    @JvmStatic
    fun getAppPackage(): String = appPackage

    @JvmStatic
    fun getPackageName(): String = appPackage

    @JvmStatic
    fun getOsType(): String = "android"

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getImei(): String = ""

    @JvmStatic
    fun getImsi(): String = ""

    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getScreenWidth(): Int = screenWidth

    @JvmStatic
    fun getScreenHeight(): Int = screenHeight

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().toString()

    @JvmStatic
    fun getApMac(): String = ""

    @JvmStatic
    fun getApName(): String = ""

    @JvmStatic
    fun getRssi(): Int = 0

    /** The mobile network operator's name, "" without a SIM. */
    @JvmStatic
    fun getCarrier(): String = try {
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** "wifi", "mobile", "other" or "none". */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getConnectType(): String = try {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
        when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    } catch (e: Exception) {
        "none"
    }
}
