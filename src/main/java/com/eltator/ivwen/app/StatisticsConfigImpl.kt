package com.eltator.ivwen.app

import android.content.Context
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.statistics.IStatisticsProvider
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.MPApi
import com.umeng.apm.monitor.MmkvUtils

/**
 * The app's side of the statistics module: the signed-in account, the session and the app's API
 * client. Each value is read when asked, so it follows sign-in and sign-out.
 */
class StatisticsConfigImpl : IStatisticsProvider {
    private val account: AccountPrefs
        get() = AccountPrefs.getInstance()

    override fun context(): Context = MPApplication.getInstance()

    override fun userId(): String = account.userIdOrDefault

    override fun guestId(): String = account.getString("guest_id", "") ?: ""

    override fun token(): String = account.getString("token", "") ?: ""

    override fun sessionId(): String = AppEnvironment.sessionId()

    /** The app sends no location with its statistics. */
    override fun latitude(): Double = 0.0

    override fun longitude(): Double = 0.0

    override fun isBindingPhone(): Boolean = account.hasPhone()

    override fun oaid(): String = MmkvUtils.getString("mp_oaid", "") ?: ""

    override fun apphocId(): String = AppEnvironment.AppEnvInfo.adhocAppKey

    override fun apiClient(): MPApi = MPApplication.getInstance().appComponent.api() as MPApi
}
