/*
 * Starts and coordinates several push SDKs from one Android service, then passes their tokens and
 * message events to handlers that are plugged in by class name. Callers use the companion helpers,
 * which wrap each request in an Intent with a REGISTER, IN_SERVICE or ON_EVENT action and start
 * this service. onStartCommand then routes each action to onRegister, onInService or onEvent.
 * onCreate must run first: it loads the cache and the event handler from the service meta-data and
 * picks the vendor platform that onRegister uses. Token work runs on one background thread, and a
 * token reaches the handler only when the cache reports a new value for its channel.
 */
package com.eltator.ivwen.push

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.preference.PreferenceManager
import android.text.TextUtils
import com.getui.gis.sdk.GInsightManager
import com.getui.gis.sdk.listener.IGInsightEventListener
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.heytap.msp.push.HeytapPushManager
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.igexin.assist.control.xiaomi.XmSystemUtils
import com.igexin.sdk.IUserLoggerInterface
import com.igexin.sdk.PushManager
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.push.callback.HeytapCallback
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.umeng.apm.monitor.AppLog
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PushService : Service() {
    companion object {
        /**
         * Kept in the companion so static callers can reach it. It stays null until onCreate has
         * loaded it, and a failed load keeps it null.
         */
        private var cache: PushCache? = null

        /**
         * Filled by onCreate from the SERVICE_EVENT meta-data. While it is null, every token and
         * event is dropped without notice.
         */
        private var pushIntentService: PushIntentHandler? = null

        fun getCache(): PushCache? {
            return cache
        }

        fun getPushIntentService(): PushIntentHandler? {
            return pushIntentService
        }

        /**
         * Binds the same account on both Getui and TPNS. Each helper checks on its own whether its
         * SDK is present, so an absent one is skipped.
         */
        fun bindAlias(context: Context, account: String) {
            bindAliasGetui(context, account)
            bindAliasTpns(context, account)
        }

        fun bindAliasGetui(context: Context, account: String) {
            if (isSupportGetui()) {
                AppLog.c("PushService", "GTPUSH:绑定账号")
                PushManager.getInstance().bindAlias(context, account)
            }
        }

        fun bindAliasTpns(context: Context, account: String) {
            if (isSupportTPush()) {
                AppLog.c("PushService", "TPush:绑定账号")
                XGPushManager.bindAccount(context, account)
            }
        }

        fun unbindAlias(context: Context, account: String) {
            if (isSupportGetui()) {
                PushManager.getInstance().unBindAlias(context, account, true)
            }
            if (isSupportTPush()) {
                XGPushManager.delAccount(context, account)
            }
        }

        /**
         * Initializes the two Getui insight SDKs with the install channel. The client id from a
         * successful start is stored under "giid" only once: an existing entry is kept, and a new
         * one lives 7*24*60*60*1000 = 604,800,000 ms, which is seven days. Without a loaded cache
         * the id is only logged.
         */
        fun addGetuiServices(context: Context, channel: String) {
            GInsightManager.getInstance().setInstallChannel(channel)
            GInsightManager.getInstance().init(context, object : IGInsightEventListener {
                override fun onSuccess(clientId: String) {
                    // 初始化成功
                    AppLog.c("PushService", clientId)
                    var cache = getCache()
                    if (cache != null && !cache.contains("giid")) {
                        getCache()?.put("giid", clientId, 7 * 24 * 60 * 60 * 1000)
                    }
                }

                override fun onError(error: String) {
                    // 初始化失败
                    AppLog.c("PushService", error)
                }
            })

            GsConfig.setInstallChannel(channel)
            GsManager.getInstance().init(context)
        }

        /**
         * Finds this process by matching myPid against the running app processes. If no entry
         * matches, the name stays empty and the result is true, just as when the name equals the
         * package name. Any exception leaves the result false.
         */
        private fun isMainProcess(context: Context): Boolean {
            var result = false;
            try {
                var pid = android.os.Process.myPid();
                var activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                var processName = ""
                for (process in activityManager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        processName = process.processName;
                    }
                }
                if (processName.isEmpty() || context.getPackageName().equals(processName)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result;
        }

        /**
         * Probes for the Getui class by name, so the code still runs when that SDK is absent from
         * the build. A ClassNotFoundException just yields false.
         */
        private fun isSupportGetui(): Boolean {
            var supported = false
            try {
                Class.forName("com.igexin.sdk.PushManager")
                supported = true
            } catch (e: Exception) {
            }

            return supported
        }

        private fun isSupportTPush(): Boolean {
            var supported = false
            try {
                Class.forName("com.tencent.android.tpush.XGPushManager")
                supported = true
            } catch (e: Exception) {
            }

            return supported
        }

        /**
         * Exposed as a static for Java callers. Only the main process starts the service with
         * REGISTER, so other processes do not register push a second time. An exception from
         * startService is swallowed.
         */
        @JvmStatic
        fun init(context: Context) {
            if (!isMainProcess(context)) {
                return
            }

            try {
                val intent = Intent(context, PushService::class.java)
                intent.action = "com.eltator.ivwen.push.intent.action.REGISTER"
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        /**
         * Sends a vendor token back into the service under IN_SERVICE. onInService then checks it
         * against the cache before dispatch.
         */
        fun handlePushToken(context: Context, channel: String, token: String) {
            try {
                val intent = Intent(context, PushService::class.java)
                intent.action = "com.eltator.ivwen.push.intent.action.IN_SERVICE"
                intent.putExtra("com.eltator.ivwen.push.intent.extras.CHANNEL", channel)
                intent.putExtra("com.eltator.ivwen.push.intent.extras.TOKEN", token)
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        /**
         * A null title, description or payload is left out of the Intent rather than stored as
         * null, so the handler sees it as an absent extra.
         */
        fun handlePushNotificationArrived(context: Context, channel: String, title: String?, desc: String?, payload: String?) {
            try {
                val intent = Intent(context, PushService::class.java)
                intent.action = "com.eltator.ivwen.push.intent.action.ON_EVENT"
                intent.putExtra("com.eltator.ivwen.push.intent.extras.EVENT_TYPE", "NOTIFICATION_ARRIVED")
                intent.putExtra("com.eltator.ivwen.push.intent.extras.CHANNEL", channel)

                if (title != null) {
                    intent.putExtra("com.eltator.ivwen.push.intent.extras.MESSAGE_TITLE", title)
                }

                if (desc != null) {
                    intent.putExtra("com.eltator.ivwen.push.intent.extras.MESSAGE_DESC", desc)
                }

                if (payload != null) {
                    intent.putExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD", payload)
                }

                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        fun handlePushTransmitDataReceived(context: Context, channel: String, payload: String) {
            try {
                val intent = Intent(context, PushService::class.java)
                intent.action = "com.eltator.ivwen.push.intent.action.ON_EVENT"
                intent.putExtra("com.eltator.ivwen.push.intent.extras.EVENT_TYPE", "TRANSMIT_DATA_RECEIVED")
                intent.putExtra("com.eltator.ivwen.push.intent.extras.CHANNEL", channel)
                intent.putExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD", payload)
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        /**
         * Unlike the other helpers, this one puts its result under the plain keys "code" and
         * "message". The cast selects the Serializable overload of putExtra, so a null code can
         * still be put.
         */
        fun handlePushDeleteAccountResult(context: Context, code: Int?, message: String?) {
            try {
                val intent = Intent(context, PushService::class.java)
                intent.action = "com.eltator.ivwen.push.intent.action.ON_EVENT"
                intent.putExtra("com.eltator.ivwen.push.intent.extras.EVENT_TYPE", "TPNS_UNBIND_RECEIVED")
                intent.putExtra("code", code as Serializable?)
                intent.putExtra("message", message)
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        /**
         * Resets the TPNS badge and writes 0 to the launcher badge counter in the default
         * preferences. commit writes synchronously on the calling thread.
         */
        fun setHuaweiBadgeNum(context: Context, num: Int) {
            try {
                XGPushConfig.resetBadgeNum(context)
                val defSp = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = defSp.edit()
                editor.putInt("meipian:launcher:badge:count", 0)
                editor.commit()
            } catch (e: Exception) {
            }
        }

        /**
         * Initializes the Heytap SDK before asking whether push is supported. Catching Throwable
         * makes a missing or failing Heytap SDK count as unsupported, and a null context also
         * yields false.
         */
        fun isSupportOPPO(context: Context?): Boolean {
            return try {
                if (context == null) {
                    return false
                }
                HeytapPushManager.init(context, false)
                HeytapPushManager.isSupportPush();
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    /**
     * Uses a single thread, so queued Getui setup, Huawei token requests and token checks run one
     * at a time, in the order they were submitted.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Set once in onCreate from the device brand checks, and read by onRegister to choose which
     * vendor SDK to register. "default" registers no vendor channel.
     */
    var platform: String = "default"
        private set

    /**
     * Registers every push SDK that is present, then the one vendor channel chosen by platform.
     */
    private fun onRegister(intent: Intent) {
        if (isSupportGetui()) {
            // Getui setup runs on the background thread, so it may finish after the TPNS and
            // vendor steps below have started.
            executorService.execute {
                try {
                    //通过反射调用registerPushActivity方法动态注册GetuiPushActivity
                    val updateMethod = PushManager::class.java.getDeclaredMethod("registerPushActivity", Context::class.java, Class::class.java)
                    // The method is not public, so access must be forced before it can be invoked.
                    // If the lookup or the call fails, the error is printed and initialization
                    // goes on.
                    updateMethod.isAccessible = true
                    updateMethod.invoke(PushManager.getInstance(), applicationContext, GetuiPushActivity::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                //SDK初始化
                PushManager.getInstance().initialize(applicationContext)

                if (AppEnvironment.isDebugger) {
                    PushManager.getInstance().setDebugLogger(applicationContext, object : IUserLoggerInterface {
                        override fun log(log: String?) {
                            AppLog.c("PushService", log)
                        }
                    })
                }
            }
        }

        if (isSupportTPush()) {
            XGPushConfig.setMiPushAppId(applicationContext, "YOUR_MIPUSH_APP_ID");
            XGPushConfig.setMiPushAppKey(applicationContext, "YOUR_MIPUSH_APP_KEY");

            XGPushConfig.setOppoPushAppId(applicationContext, "YOUR_OPPO_APP_KEY");
            XGPushConfig.setOppoPushAppKey(applicationContext, "YOUR_OPPO_APP_SECRET");

            XGPushConfig.setMzPushAppId(applicationContext, "YOUR_MEIZU_APP_ID");
            XGPushConfig.setMzPushAppKey(applicationContext, "YOUR_MEIZU_APP_KEY");

            //设置是否开启debug开关
            XGPushConfig.enableDebug(this, AppEnvironment.isDebugger);
            XGPushConfig.enableOtherPush(applicationContext, true)
            //启动注册
            XGPushManager.registerPush(this, object : XGIOperateCallback {
                override fun onSuccess(data: Any, flag: Int) {
                    AppLog.c("PushService", "TPush 注册成功，设备token为：$data")
                    onInService(Intent().apply {
                        action = "com.eltator.ivwen.push.intent.action.IN_SERVICE"
                        putExtra("com.eltator.ivwen.push.intent.extras.TOKEN", data.toString())
                        putExtra("com.eltator.ivwen.push.intent.extras.CHANNEL", "tpush")
                    })
                }

                // A failed TPNS registration is only logged, and nothing here retries it.
                override  fun onFail(data: Any, errCode: Int, msg: String) {
                    AppLog.c("PushService", "TPush 注册失败，错误码：$errCode,错误信息：$msg")
                }
            });
        }

        // Runs on every REGISTER, so the badge is cleared each time registration starts.
        setHuaweiBadgeNum(this, 0)

        when (platform) {
            "xiaomi" -> {
                MiPushClient.registerPush(this.applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
            "vivo" -> {
                val pushClient = PushClient.getInstance(this.applicationContext)
                pushClient.initialize()
                pushClient.turnOnPush(object : IPushActionListener {
                    override fun onStateChanged(state: Int) {
                    }
                })
            }
            "huawei" -> {
                val hmsMessaging = HmsMessaging.getInstance(applicationContext)
                // Auto init is turned on, and the token is also fetched explicitly below.
                hmsMessaging.isAutoInitEnabled = true

                requestHuaweiToken()
            }
            "meizu" -> {
                com.meizu.cloud.pushsdk.PushManager.register(this.applicationContext, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
            }
            "oppo" -> {
                // Heytap registration is posted 3000 ms later on the looper of the current thread.
                // The notification permission request below is issued at once, before
                // registration.
                Handler().postDelayed({
                    HeytapPushManager.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", HeytapCallback(applicationContext))
                }, 3000)
                HeytapPushManager.requestNotificationPermission()
            }
            else -> {
            }
        }
    }

    /**
     * getToken blocks, so it runs on the executor. The app id comes from the AGConnect config, an
     * empty token is not forwarded, and only ApiException is caught. A non-empty token goes back
     * through handlePushToken and startService, so it reaches onInService as a new IN_SERVICE
     * command.
     */
    private fun requestHuaweiToken() {
        executorService.execute {
            try {
                val appId = AGConnectServicesConfig.fromContext(applicationContext).getString("client/app_id")
                val token = HmsInstanceId.getInstance(applicationContext).getToken(appId, "HCM")
                AppLog.c("PushService", "get token:$token")

                if (!TextUtils.isEmpty(token)) {
                    handlePushToken(applicationContext, "huawei", token)
                }
            } catch (e: ApiException) {
                AppLog.d("PushService", "get token failed, $e")
            }
        }
    }

    /**
     * Runs on the executor, so token checks stay in order with other queued work. A null or empty
     * token is dropped.
     */
    private fun onInService(intent: Intent) {
        executorService.execute {
            val token = intent.extras?.getString("com.eltator.ivwen.push.intent.extras.TOKEN")
            if (!token.isNullOrEmpty()) {
                val channel = intent.extras?.getString("com.eltator.ivwen.push.intent.extras.CHANNEL")

                //只有缓存可用且token与缓存不同时才分发，相同的channel, 相同的token, 则直接忽略
                val cache = PushService.getCache()
                // When no cache has been loaded, no token is dispatched at all, whatever its
                // value.
                if (cache != null && !cache.isSameToken(channel, token)) {
                    getPushIntentService()?.handle(this@PushService, intent)
                }
            }
        }

    }

    /**
     * Unlike onInService, events go to the handler on the calling thread with no filtering. For
     * onStartCommand that thread is the main thread.
     */
    private fun onEvent(intent: Intent) {
        getPushIntentService()?.handle(this, intent)
    }

    /**
     * Unknown actions are ignored. START_STICKY asks the system to restart the service after it is
     * killed, possibly with a null intent, which the null check covers.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            when (intent.action) {
                "com.eltator.ivwen.push.intent.action.REGISTER" -> {
                    onRegister(intent)
                }
                "com.eltator.ivwen.push.intent.action.IN_SERVICE" -> {
                    onInService(intent)
                }
                "com.eltator.ivwen.push.intent.action.ON_EVENT" -> {
                    onEvent(intent)
                }
            }
        }
        return Service.START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        //加载缓存服务
        try {
            // Reads class names from this service's own manifest meta-data and builds each one
            // with its no-arg constructor. Any failure, including absent meta-data or a class of
            // the wrong type, is swallowed and leaves the field unchanged. Because the fields live
            // in the companion, a later onCreate replaces the earlier instances.
            val info = packageManager.getServiceInfo(ComponentName(this, PushService::class.java), PackageManager.GET_META_DATA)
            val cacheServiceName = info.metaData.getString("SERVICE_CACHE")
            if (!TextUtils.isEmpty(cacheServiceName)) {
                cache = Class.forName(cacheServiceName!!).newInstance() as PushCache
            }

            val eventServiceName = info.metaData.getString("SERVICE_EVENT")
            if (!TextUtils.isEmpty(eventServiceName)) {
                pushIntentService = Class.forName(eventServiceName!!).newInstance() as PushIntentHandler
            }
        } catch (ignore: Exception) {
        }

        // The checks run in this order and the first match wins, so a device that passes more than
        // one check gets the earlier brand. The OPPO check also initializes the Heytap SDK, and
        // vivo is tested last through its client's isSupport.
        if (MzSystemUtils.isBrandMeizu(applicationContext)) {
            //Meizu
            platform = "meizu"
        } else if (XmSystemUtils.isBrandXiaoMi()) {
            //Xiaomi
            platform = "xiaomi"
        } else if (MzSystemUtils.isHuaWei()) {
            //Huawei
            platform = "huawei";
        } else if (isSupportOPPO(applicationContext)) {
            //OPPO
            platform = "oppo"
        } else {
            val pushClient = PushClient.getInstance(applicationContext)
            platform = if (pushClient.isSupport()) {
                //Vivo
                "vivo"
            } else {
                "default"
            }
        }
    }

    override fun onDestroy() {
        // shutdown lets tasks already queued finish but accepts no new ones on this executor.
        executorService.shutdown()
        super.onDestroy()
    }

    /**
     * {@link PushService}是作为一个标准的服务存在的，不提供绑定功能
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
