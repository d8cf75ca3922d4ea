package com.eltator.ivwen.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.notification.NotificationModule
import com.umeng.apm.monitor.Log
import com.umeng.apm.monitor.ModelExecutors
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the app's Application: holds the one instance, the app-wide dependency graph
 * (AppComponent, built from the subclass's AppModule) and the thread pools, and knows which process
 * it runs in. The subclass starts the launch tasks and reacts to the privacy consent.
 */
abstract class MPApplication : Application(), ModelExecutors {

    /** Set by the dependency graph (ApplicationMembersInjector). */
    @JvmField
    var logger: Log? = null

    @JvmField
    var secondaryLogger: Log? = null

    private var processName: String? = null

    /** The name of the process this instance runs in; null until attachBaseContext sets it. */
    fun getCurrentProcessName(): String? = processName

    fun setCurrentProcessName(name: String?) {
        processName = name
    }

    private var component: AppComponent? = null

    /** Set by the crash handler just before the process ends after an uncaught exception. */
    @Volatile
    var isCrashed: Boolean = false

    /** True while the main screen runs; the main screen clears it when the user leaves the app. */
    @Volatile
    var isRunning: Boolean = false

    /** The app-wide dependency graph, built on first use from createAppConfig(). */
    val appComponent: AppComponent
        get() = component ?: synchronized(this) {
            component ?: DaggerAppComponent.builder()
                .appModule(createAppConfig())
                .notificationModule(NotificationModule(this))
                .build()
                .also {
                    component = it
                    it.inject(this)
                }
        }

    fun appComponent(): AppComponent = appComponent

    /** The app's runtime as the services reach it: its factory of the REST services. */
    val appRuntime: AppRuntime
        get() = AppRuntime(appComponent.api())

    /** Makes sure the app's cache dir is there before files are moved into it. */
    fun prepareCacheDir() {
        com.eltator.ivwen.mptools.FileUtils.getCacheDirPath(this)
    }

    /** The shared pool for background work. */
    val executor: ExecutorService by lazy { Executors.newCachedThreadPool(namedThreads("mp-worker")) }

    fun executor(): Executor = executor

    fun backgroundExecutor(): Executor = background()

    val uiExecutor: Executor
        get() = mainThread()

    val callbackExecutor: Executor
        get() = mainThread()

    val netExecutor: Executor
        get() = networkIO()

    /** A background thread of its own for work that must not wait behind the shared pools. */
    val coreProcessHandler: Handler by lazy {
        Handler(HandlerThread("mp-core").apply { start() }.looper)
    }

    /**
     * Leaves the app: finishes every open Activity. With restart, the launcher Activity is started
     * again afterwards.
     */
    fun exitApp(restart: Boolean) {
        for (activity in com.eltator.ivwen.ActivityHolder.getActivities().toList()) {
            activity.finish()
        }
        if (restart) {
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
    }

    /** The app module: which server environment, which interceptors. */
    protected abstract fun createAppConfig(): AppModule

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    /** True in the app's main process, whose name is the package name. */
    fun isMainProcess(): Boolean {
        val name = processName
        return name == null || name == packageName
    }

    /** Called when the user answers the privacy policy. */
    open fun onPrivacyChanged(agreed: Boolean) {
    }

    fun getChannel(): String = AppInfo.getChannel()

    /** The MD5 of the app's signing certificate, in hex; empty when it can't be read. */
    fun getAppSignature(): String = try {
        @Suppress("DEPRECATION")
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        }
        val first = signatures?.firstOrNull()
        if (first == null) "" else MessageDigest.getInstance("MD5").digest(first.toByteArray())
            .joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }

    companion object {
        /** The running instance; Java reads it as the static field MPApplication.instance. */
        @get:JvmName("instanceValue")
        @set:JvmName("setInstanceValue")
        lateinit var instance: MPApplication

        @JvmStatic
        fun getInstance(): MPApplication = instance

        @JvmStatic
        fun instance(): MPApplication = instance

        @JvmStatic
        fun getApp(): MPApplication = instance

        @JvmStatic
        fun getApplication(): Application = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppContext(): Context = instance

        @get:JvmName("appContextValue")
        val appContext: MPApplication
            get() = instance

        val current: MPApplication
            get() = instance

        @JvmStatic
        fun current(): MPApplication = instance

        fun appComponent(): AppComponent = instance.appComponent

        private fun namedThreads(prefix: String): ThreadFactory {
            val count = AtomicInteger(1)
            return ThreadFactory { r -> Thread(r, prefix + "-" + count.getAndIncrement()) }
        }
    }
}
