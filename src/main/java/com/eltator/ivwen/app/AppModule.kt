/*
 * Dagger module that builds the app-wide services from the application, build flavor and
 * interceptor list passed to its constructor. Both loggers and the REST client depend on the
 * flavor, and the REST client also gets the api logger. The live state service comes from an
 * ARouter route and is replaced by a do-nothing object when that lookup fails. No method carries a
 * scope annotation, so Dagger calls a provider again for each injection.
 */
package com.eltator.ivwen.app

import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.MPApi
import com.umeng.apm.monitor.Log
import com.umeng.apm.monitor.RestfulApi
import com.umeng.apm.monitor.TestApiClient
import dagger.Module
import dagger.Provides
import javax.inject.Named
import androidx.fragment.app.FragmentActivity
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

@Module
class AppModule(private val application: MPApplication,
                private val buildFlavor: String,
                private val interceptorList: List<Interceptor>) {

    @Provides
    fun provideApplicationContext(): MPApplication = this.application

    @Provides
    fun provideLog(): Log = Log("log", this.application, if (buildFlavor == "Production" || buildFlavor == "GooglePlay") android.util.Log.INFO else -1).setDefault()

    @Provides
    fun provideApiLog():Log = Log("api", this.application, if (buildFlavor == "Production" || buildFlavor == "GooglePlay") android.util.Log.INFO else -1, "api")

    @Provides
    fun provideApi(apiLog: Log): MPApi {
        // toMutableList hands RestfulApi its own new list, so changes it makes leave the
        // constructor's list untouched.
        return RestfulApi(AppAuthPassport(buildFlavor), application, apiLog, interceptorList.toMutableList())
    }

    @Provides
    @Named("test")
    fun provideTestApi(): MPApi {
        return TestApiClient()
    }

    @Provides
    fun provideCache(): MPCache = SharedPreferencesCache()

    @Provides
    fun provideUser(): MPUser {
        val user = MPUser()
        // The user is loaded from the AccountPrefs singleton before it is returned.
        user.init(AccountPrefs.getInstance())
        return user
    }

    @Provides
    fun provideTimer() : TickScheduler{
        // Ticks once per second.
        return TickScheduler(1, TimeUnit.SECONDS)
    }

    @Provides
    fun provideViewData(): MPViewSharedState = MPViewSharedState()

    @Provides
    fun provideLiveStateService():MPStateService {
        return try {
            // The as? cast turns a missing route or a wrong type into null, which throws, so every
            // failure reaches the fallback below.
            ARouter.getInstance().build("/live/float").navigation() as? MPStateService
                    ?: throw RuntimeException()
        } catch (e: Exception) {
            // Fallback reports not running and ignores every call, so callers never need a null
            // check.
            object : MPStateService {
                override val isRunning = false

                override fun start(activity: FragmentActivity) {

                }

                override var lastState: Any? = null
                override var player: Any? = null

                override fun stop() {

                }

                override fun checkPermission() {
                }

                override fun setEnabledFloat(enable: Boolean) {
                }
            }
        }
    }

}
