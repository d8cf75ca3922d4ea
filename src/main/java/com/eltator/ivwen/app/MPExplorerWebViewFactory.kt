/*
 * Builds and drives an explorer web view for an activity. initExplorer stores the message callback
 * and loads the config (preferences, launch URL and plugin entries). It then sets the log level,
 * creates a bridge whose onMessage forwards to that callback, and builds and initializes the view.
 * The order matters: preferences must exist before the log level and engine are set up, and the
 * bridge must exist before initWebView, which passes it to init and onMPExplorerInit. loadUrl
 * creates the view lazily, and onDestory hands it to handleDestroy.
 */
package com.eltator.ivwen.app

import android.app.Activity
import android.preference.PreferenceManager
import android.view.View
import com.eltator.ivwen.explorer.DefaultExplorerView
import com.eltator.ivwen.explorer.ExplorerConfig
import com.eltator.ivwen.explorer.ExplorerLog
import com.eltator.ivwen.explorer.ExplorerBridge
import com.eltator.ivwen.explorer.ExplorerPreferences
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ExplorerEngine
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.explorer.ResourceInterceptPlugin
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.AppInfo

class MPExplorerWebViewFactory {
    var appView: ExplorerView? = null

    var preferences: ExplorerPreferences? = null

    var launchUrl: String? = null

    var pluginEntries: ArrayList<PluginEntry?>? = null
    var mExplorerInterface: ExplorerBridge? = null
    /**
     * When this is null, the bridge answers every message with null.
     */
    private var onMessage: ((id: String?, data: Any?) -> Any)? = null

    var keepRunning = true

    fun initExplorer(
        activity: Activity,
        loadConfigAction: (() -> Unit)? = null,
        onMessage: ((id: String?, data: Any?) -> Any)? = null
    ) {
        this.onMessage = onMessage
        // The extra action runs after loadConfig, so it can still adjust preferences and
        // pluginEntries before the view is built.
        if (loadConfigAction != null) {
            loadConfig(activity)
            loadConfigAction()
        } else {
            loadConfig(activity)
        }
        // Falls back to "ERROR" when no loglevel preference is set.
        ExplorerLog.setLogLevel(preferences!!.getString("loglevel", "ERROR"))
        mExplorerInterface = makeMPExplorerInterface(activity)
        initWebView(activity)
    }

    protected fun initWebView(activity: Activity) {
        appView = makeWebView(activity)
        createViews()

        // The guard makes init run only once per view.
        if (!appView!!.isInitialized()) {
            appView!!.init(mExplorerInterface, pluginEntries, preferences)
        }
        mExplorerInterface!!.onMPExplorerInit(appView!!.getPluginManager())
    }

    protected fun createViews(): View? {
        return appView!!.getView()
    }

    protected fun makeWebView(activity: Activity): ExplorerView {
        return DefaultExplorerView(makeWebViewEngine(activity))
    }

    protected fun makeWebViewEngine(activity: Activity): ExplorerEngine? {
        return DefaultExplorerView.createEngine(activity, preferences)
    }

    protected fun makeMPExplorerInterface(activity: Activity): ExplorerBridge {
        return object : ExplorerBridge(activity) {
            override fun onMessage(id: String?, data: Any?): Any? {
                return onMessage?.invoke(id, data)
            }
        }
    }

    /**
     * Load the specified URL in the web view.
     */
    fun loadUrl(activity: Activity, url: String?) {
        // Init web view if not already done
        if (appView == null) {
            // This lazy path still needs loadConfig and the bridge from initExplorer; otherwise
            // the !! on preferences or mExplorerInterface throws.
            initWebView(activity)
        }

        // KeepRunning is read again on every load, defaulting to true.
        keepRunning = preferences!!.getBoolean("KeepRunning", true)

        appView!!.loadUrlIntoView(url, false, null)
    }

    fun loadUrl(
        activity: Activity,
        url: String?,
        additionalHttpHeaders: Map<String, String>?
    ) {
        // Init web view if not already done
        if (appView == null) {
            initWebView(activity)
        }

        keepRunning = preferences!!.getBoolean("KeepRunning", true)

        appView!!.loadUrlIntoView(url, false, additionalHttpHeaders)
    }

    /**
     * Reads the explorer configuration and applies the locally stored overrides.
     */
    protected fun loadConfig(activity: Activity) {
        val configXml = ExplorerConfig()
        configXml.parseWithoutConfigFile(activity)
        preferences = configXml.getPreferences()
        // Intent extras are layered onto the parsed preferences.
        preferences!!.setPreferencesBundle(activity.intent.extras)
        launchUrl = configXml.getLaunchUrl()
        pluginEntries = configXml.getPluginEntries()

        // Copies the user's debug_js_enable switch from the default shared preferences, false when
        // absent.
        preferences!!.set(
            "debug_js_enable",
            PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                "debug_js_enable",
                false
            )
        )

        // Appends the device OS version to the user agent, for example "; android/" followed by
        // osVersion().
        preferences!!.set("AppendUserAgent", "; android/${AppInfo.deviceInfo.osVersion()}")

        // Outside production, the X5 engine replaces the configured one unless
        // force_use_system_webview is set. In production the config's engine is kept.
        if (!AppEnvironment.isProduction() && !PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("force_use_system_webview",false)){
            preferences!!.set("webview","com.eltator.ivwen.explorer.engine.x5.X5WebViewEngine")
        }

        if (PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("force_resource_intercept", false)
        ){
            // The intercept plugin is added after parsing, only when force_resource_intercept is
            // true.
            pluginEntries!!.add(PluginEntry("ResourceIntercept", ResourceInterceptPlugin()))
        }
    }

    fun onDestory() {
        if (appView != null) {
            appView!!.handleDestroy()
        }
    }

    companion object {

        /**
         * Each call returns a new, separate factory rather than a shared one.
         */
        fun instance(): MPExplorerWebViewFactory {
            return MPExplorerWebViewFactory()
        }
    }
}
