package com.eltator.ivwen.statistics

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The statistics module's settings: the app sets its provider once at start
 * (MPServiceModuleApp), and the trackers read them through this object.
 */
object Statistics : StatisticsConfig {

    @Volatile
    private var provider: IStatisticsProvider? = null

    private val executor: Executor = Executors.newSingleThreadExecutor { r -> Thread(r, "mp-statistics") }

    private val apiClient = object : StatisticsConfig.ApiClient {
        override fun <T> create(service: Class<T>): T = provider().apiClient().createService(service)

        override fun getHttpClient(): StatisticsConfig.HttpClient = httpClient
    }

    private val httpClient = object : StatisticsConfig.HttpClient {
        override fun getExecutor(): Executor = executor
    }

    @JvmStatic
    fun setConfig(provider: IStatisticsProvider) {
        this.provider = provider
    }

    @JvmStatic
    fun isConfigured(): Boolean = provider != null

    /** The app's provider; throws until setConfig has run. */
    @JvmStatic
    fun provider(): IStatisticsProvider =
        provider ?: throw IllegalStateException("Statistics.setConfig has not run")

    override fun getContext(): Context = provider().context()

    override fun getApiClient(): StatisticsConfig.ApiClient = apiClient

    override fun getUserId(): String = provider().userId()

    override fun getGuestId(): String = provider().guestId()

    override fun getToken(): String = provider().token()

    override fun getSessionId(): String = provider().sessionId()

    override fun getLatitude(): Double = provider().latitude()

    override fun getLongitude(): Double = provider().longitude()

    override fun getTimeOffset(): Long = provider?.timeOffset() ?: 0L
}
