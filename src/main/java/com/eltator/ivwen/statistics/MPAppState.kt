package com.eltator.ivwen.statistics

/**
 * The device facts of [AppInfo] as properties, for the reports that the app service sends.
 */
class MPAppState private constructor() {
    val osType: String get() = AppInfo.getOsType()
    val osVersion: String get() = AppInfo.getOsVersion()
    val imei: String get() = AppInfo.getImei()
    val imsi: String get() = AppInfo.getImsi()
    val brand: String get() = AppInfo.getBrand()
    val model: String get() = AppInfo.getModel()
    val screenHeight: Int get() = AppInfo.getScreenHeight()
    val screenWidth: Int get() = AppInfo.getScreenWidth()
    val language: String get() = AppInfo.getLanguage()
    val appName: String get() = AppInfo.getAppName()
    val appVersion: String get() = AppInfo.getAppVersion()
    val appPackage: String get() = AppInfo.getAppPackage()

    /** The mobile operator, "" without a SIM. */
    val carrierName: String get() = AppInfo.getCarrier()

    /** The city of the last location fix, "" before one. */
    val cityName: String get() = com.eltator.ivwen.tools.LocationHelper.getInstance().city ?: ""

    /** Extra device facts for the request header; the app has none to add. */
    val extraInfo: String get() = ""

    companion object {
        @JvmField
        val instance = MPAppState()
    }
}
