/*
 * A Matrix plugin that switches network and webview tracing on or off. init copies the two flags
 * from the config, start pushes them to CustomEventListener and ArticleRightImageItemHolder, and
 * stop turns both off.
 */
package com.eltator.ivwen.foundation.matrix

import android.app.Application
import com.tencent.matrix.plugin.Plugin
import com.tencent.matrix.plugin.PluginListener

class NetworkPlugin(private val mNetworkConfig: NetworkConfig) : Plugin() {
    companion object

    /**
     * Both flags stay false until init runs, so calling start before init turns tracing off.
     */
    var isNetworkTraceEnable = false
    var isWebviewTraceEnable = false

    override fun init(app: Application?, listener: PluginListener?) {
        super.init(app, listener)
        isNetworkTraceEnable = mNetworkConfig.isNetworkTraceEnable()
        isWebviewTraceEnable = mNetworkConfig.isWebviewTraceEnable()
    }

    override fun start() {
        super.start()
        CustomEventListener.setNetworkTraceEnable(isNetworkTraceEnable)
        ArticleRightImageItemHolder.setWebviewTraceEnable(isWebviewTraceEnable)
    }

    override fun stop() {
        super.stop()
        stopNetworkTrace()
        stopWebviewTrace()
    }

    /**
     * This can be called on its own to turn off only network tracing without stopping the plugin.
     */
    fun stopNetworkTrace() {
        CustomEventListener.setNetworkTraceEnable(false)
    }

    fun stopWebviewTrace() {
        ArticleRightImageItemHolder.setWebviewTraceEnable(false)
    }

    override fun getTag(): String = "Trace_NETWORK"
}
