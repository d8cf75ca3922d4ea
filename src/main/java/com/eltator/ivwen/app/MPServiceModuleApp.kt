/*
 * Wires up the app's outside dependencies at startup. onCreate installs providers for UI,
 * database, statistics and sharing, then writes back the saved account values. It then passes the
 * environment domain to the config store and starts WorkManager on the app's executor. Last, it
 * registers activity tracking and the RxJava error handler, builds a session key and starts
 * analytics; onDestroy does nothing.
 */
package com.eltator.ivwen.app

import android.app.Application
import android.text.TextUtils
import androidx.work.Configuration
import androidx.work.WorkManager
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.DefaultActivityCallback
import com.eltator.ivwen.component.impl.IApplicationLifecycle
import com.eltator.ivwen.foundation.umeng.UmengHelper
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.statistics.Statistics
import com.eltator.mpui.AppContextHolder
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.plugins.RxJavaPlugins

/**
 * 外部依赖
 */
class MPServiceModuleApp : IApplicationLifecycle{
    override fun onCreate(app:Application) {
        //初始化UI公共依赖
        AppContextHolder.setProvider(UIProvider())
        //初始化DB 依赖
        DbContextHolder.setProvider(DBProvider())
        //初始化统计依赖
        Statistics.setConfig(StatisticsConfigImpl())
        ShareManager.getInstance().init(app.applicationContext, ShareProvider())

        var userName = AccountSpUtils.getInstance().userNameOrDefault;
        val userId = AccountSpUtils.getInstance().userIdOrDefault;
        // Values are written back only when both name and id are non-empty; if either is empty,
        // nothing is stored.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
            AccountSpUtils.getInstance().setUserName(userName);
            AccountSpUtils.getInstance().setUserId(userId);
        }

        ConfigStore.a().a(AppEnvironment.getDomain())

        // WorkManager accepts only one initialize call per process, and a second call throws
        // IllegalStateException.
        WorkManager.initialize(
            app,
            Configuration.Builder().setExecutor(MPApplication.getInstance().executor).build()
        )

        ActivityHolder.init(app, DefaultActivityCallback)
        // RxJava errors that cannot reach a subscriber go to ThrowableConsumer instead of the
        // default handler.
        RxJavaPlugins.setErrorHandler(ThrowableConsumer)

        //Save Session Key
        val uuid = EncryptUtils.generateUuid()
        // A random uuid, the user id and the current millis are hashed together, so each launch
        // gets a different session key.
        val sessionKey = CryptoUtils.md5(uuid +AccountSpUtils.getInstance().userIdOrDefault + System.currentTimeMillis(), false)
        AppEnvironment.setSessionKey(sessionKey)
        UmengHelper.init()
    }

    override fun onDestroy() {
    }

}
