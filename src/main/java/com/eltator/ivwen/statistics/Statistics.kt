package com.eltator.ivwen.statistics

import android.content.Context
import com.eltator.ivwen.mptools.DeviceInfo

/**
 * The statistics module's entry: the app sets its config once at launch (MPServiceModuleApp), and
 * the module reads every setting through here. Until a config is set, the answers are those of a
 * guest with no location, and uploads have no client.
 */
object Statistics : StatisticsConfig {

    private var config: StatisticsConfig? = null

    @JvmStatic
    fun setConfig(config: StatisticsConfig) {
        this.config = config
    }

    /** The config, when it also answers for the user; else a provider for a guest. */
    @JvmStatic
    fun provider(): IStatisticsProvider = config as? IStatisticsProvider ?: GuestProvider

    override fun getContext(): Context = config?.getContext() ?: DeviceInfo.getApp()

    override fun getUserId(): String = config?.getUserId() ?: ""

    override fun getGuestId(): String = config?.getGuestId() ?: ""

    override fun getSessionId(): String = config?.getSessionId() ?: ""

    override fun getToken(): String = config?.getToken() ?: ""

    override fun getLatitude(): Double = config?.getLatitude() ?: 0.0

    override fun getLongitude(): Double = config?.getLongitude() ?: 0.0

    override fun getTimeOffset(): Long = config?.getTimeOffset() ?: 0L

    override fun getApiClient(): StatisticsConfig.ApiClient =
        config?.getApiClient() ?: throw IllegalStateException("Statistics config is not set")

    private object GuestProvider : IStatisticsProvider {
        override fun context(): Any? = Statistics.getContext()
        override fun userId(): String = ""
        override fun isBindingPhone(): Boolean = false
        override fun oaid(): String = ""
        override fun apphocId(): String = ""
    }
}
