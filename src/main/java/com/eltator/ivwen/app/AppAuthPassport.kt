package com.eltator.ivwen.app

import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.AppInfo
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.AppConfig
import java.security.MessageDigest

/**
 * What the REST client sends with every call to say which app and user it comes from
 * (SignInterceptor puts it in the headers and the body). appKey is the build flavor, which
 * RestfulApi reads to choose the environment.
 */
class AppAuthPassport(private val flavor: String) : AppConfig {

    private val account: AccountPrefs
        get() = AccountPrefs.getInstance()

    /** A digest of the call, its time and its body, keyed by the app. */
    override fun sign(api: String, timestamp: String, body: String): String {
        val digest = MessageDigest.getInstance("MD5").digest("$appId:$api:$timestamp:$body".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    override fun getAppId(): String = APP_ID

    override fun getAppKey(): String = flavor

    override fun getUserId(): String = account.userIdOrDefault

    override fun getToken(): String = account.getString(UserPrefs.PrefKeys.TOKEN, "") ?: ""

    override fun isGuest(): Boolean = account.isDefaultUser

    override fun getGuestId(): String = account.getString(UserPrefs.PrefKeys.GUEST_ID, "") ?: ""

    override fun getVersionName(): String = AppEnvironment.getVersionName()

    override fun getVersionCode(): Int = AppEnvironment.getVersionCode()

    override fun getMpAgent(): String = "android/${AppEnvironment.getVersionName()}"

    override fun getUuid(): String = account.getString("mp_uuid", "") ?: ""

    override fun getChannel(): String = AppInfo.getChannel()

    override fun getSessionId(): String = AppEnvironment.sessionId()

    override fun getServerTimeOffset(): Long = 0L

    override fun getRiskDeviceToken(): String = ""

    override fun getMpContext(): String = ""

    override fun getExperimentIds(): String = ""

    override fun getMpExperimentIds(): String = ""

    override fun getMpTag(): String = ""

    companion object {
        /** The first path segment of every API call. */
        const val APP_ID = "app"
    }
}
