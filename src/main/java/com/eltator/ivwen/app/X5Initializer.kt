package com.eltator.ivwen.app

import android.app.Application
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.tencent.smtt.sdk.QbSdk

/**
 * Loads the X5 web core once, after the privacy consent (LOAD_X5_TASK at start when consent was
 * given before, LOAD_X5_AFTER_PRIVACY_TASK right after it). Where the environment uses the system
 * WebView, X5 is not loaded.
 */
object X5Initializer {
    @Volatile
    private var started = false

    @JvmStatic
    fun initialize(app: Application) {
        if (started) return
        started = true
        if (AppEnvironment.AppEnvInfo.useSystemWebView()) return
        QbSdk.initX5Environment(app, null)
    }

    @JvmStatic
    fun initX5(app: Application) = initialize(app)
}
