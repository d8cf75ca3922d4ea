package com.eltator.ivwen.statistics

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.UUID

/**
 * The app and device facts sent with every statistics upload (EventTracker), and the install's
 * own id (mpUuid). Read from the statistics context; what the system does not tell an app
 * (IMEI, IMSI, Wi-Fi names) is sent empty.
 */
@SuppressLint("StaticFieldLeak")
object AppInfo {

    private const val PREFS = "mp_statistics"
    private const val KEY_UUID = "mp_uuid"

    private var uuid: String? = null

    private val context: Context
        get() = Statistics.getContext().applicationContext ?: Statistics.getContext()

    /** Reads the install id once, so later calls don't touch storage. */
    fun initialize() {
        mpUuid()
    }

    /** The install's id: made on first use and kept in the app's preferences. */
    @JvmStatic
    @Synchronized
    fun mpUuid(): String {
        uuid?.let { return it }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_UUID, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString(KEY_UUID, id).apply()
        }
        uuid = id
        return id
    }

    fun getUuid(): String = mpUuid()

    fun getUmid(): String = mpUuid()

    fun getPackageName(): String = context.packageName

    fun getAppPackage(): String = getPackageName()

    fun getAppName(): String =
        try {
            context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (e: Exception) {
            ""
        }

    fun getAppVersion(): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    /** "1" is Android in the upload's device object. */
    fun getOsType(): String = "1"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getOsModel(): String = "Android ${getOsVersion()} ${getModel()}"

    fun getImei(): String = ""

    fun getImsi(): String = ""

    fun getBrand(): String = Build.BRAND ?: ""

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getModel(): String = Build.MODEL ?: ""

    fun getScreenHeight(): Int = context.resources.displayMetrics.heightPixels

    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    fun getLanguage(): String = Locale.getDefault().language

    fun getApMac(): String = ""

    fun getApName(): String = ""

    fun getRssi(): Int = 0

    fun getCarrier(): String =
        try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""
        } catch (e: Exception) {
            ""
        }

    /** "wifi", "mobile", "none" or "other". */
    fun getConnectType(): String =
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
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
