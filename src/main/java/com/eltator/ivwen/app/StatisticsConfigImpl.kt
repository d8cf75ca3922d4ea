package com.eltator.ivwen.app

import android.content.Context
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.statistics.IStatisticsProvider
import com.eltator.ivwen.statistics.StatisticsConfig
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.MPApi
import com.umeng.apm.monitor.MmkvUtils
import java.util.concurrent.Executor

/**
 * The app's side of the statistics module: the signed-in account, the session, and the app's API
 * client and worker pool for the uploads. Each value is read when asked, so it follows sign-in and
 * sign-out.
 */
class StatisticsConfigImpl : StatisticsConfig, IStatisticsProvider {
    private val account: AccountPrefs
        get() = AccountPrefs.getInstance()

    private val apiClient = object : StatisticsConfig.ApiClient {
        override fun <T> create(service: Class<T>): T =
            (MPApplication.getInstance().appComponent.api() as MPApi).createService(service)

        override fun getHttpClient(): StatisticsConfig.HttpClient = httpClient
    }

    private val httpClient = object : StatisticsConfig.HttpClient {
        override fun getExecutor(): Executor = MPApplication.getInstance().executor
    }

    override fun getContext(): Context = MPApplication.getInstance()

    override fun context(): Any? = getContext()

    override fun getUserId(): String = account.userIdOrDefault

    override fun userId(): String = getUserId()

    override fun getGuestId(): String = account.getString(UserPrefs.PrefKeys.GUEST_ID, "") ?: ""

    override fun getToken(): String = account.getString(UserPrefs.PrefKeys.TOKEN, "") ?: ""

    override fun getSessionId(): String = AppEnvironment.sessionId()

    /** The app sends no location with its statistics. */
    override fun getLatitude(): Double = 0.0

    override fun getLongitude(): Double = 0.0

    override fun getTimeOffset(): Long = 0L

    override fun getApiClient(): StatisticsConfig.ApiClient = apiClient

    override fun isBindingPhone(): Boolean = account.hasPhone()

    override fun oaid(): String = MmkvUtils.getString("mp_oaid", "") ?: ""

    override fun apphocId(): String = AppEnvironment.AppEnvInfo.adhocAppKey
}
