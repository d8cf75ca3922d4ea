/*
 * Shows a full-screen web page whose address comes from ARouter injection, and relays page events
 * into an ObservableWebViewNew. loadConfig registers an inner bridge plugin that turns
 * page-lifecycle messages into calls on the web view. The activity's own onMessage handles
 * requests to show or dismiss loading. The plugin keeps an error flag that is set when an error is
 * received and cleared when a page starts.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import org.json.JSONException
import org.json.JSONObject

class FullScreenWebViewActivity: BaseExplorerActivity() {

    private lateinit var webview: ObservableWebViewNew
    lateinit var url: String

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_full_screen_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so url is already assigned while the base class
        // sets up.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        webview = findViewById(R.id.webview)
        webview.injectExplorerView(explorer)
            .setEnableProgress(false)
            .setEnableLoading(true)
        loadUrl(url)
    }

    override fun loadConfig() {
        super.loadConfig()
        pluginEntries.add(PluginEntry("FullScreenWebViewActivityPlugin", FullScreenWebViewActivityPlugin()))
    }

    override fun onMessage(id: String, data: Any): Any? {
        when(id) {
            "showLoading" -> {
                // data must be a String here, or the cast throws. Unknown ids fall through and
                // return null.
                webview.showLoading(data as String)
            }
            "dismissLoading" -> {
                webview.dismissLoading()
            }
        }
        return null
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    inner class FullScreenWebViewActivityPlugin: BridgeCompatPlugin() {

        private var isError = false

        override fun onMessage(id: String, data: Any?): Any? {
            // A non-null result from the base plugin wins and skips the handling below.
            super.onMessage(id, data)?.run {
                return this
            }
            when(id) {
                "onProgressChanged" -> {
                    // Progress that is not an Int, including null, is reported as 100.
                    webview.onProgressChanged((data as? Int) ?: 100)
                }
                "onReceivedError" -> {
                    // Null data skips error handling. If a key is missing, the JSON getter throws
                    // and the exception is caught, but isError has already been set by then.
                    val jsonObject = data as JSONObject?
                    if (jsonObject != null) {
                        isError = true
                        try {
                            webview.onReceivedError(jsonObject.getInt("errorCode"), jsonObject.getString("description"), jsonObject.getString("url"))
                        } catch (e: JSONException) {
                        }
                    }
                }
                "onReceivedTitle" -> {
                    // Title changes are ignored.
                }
                "onPageFinished" -> {
                    // Null data is passed on as an empty string.
                    webview.onPageFinished(data?.toString() ?: "")
                }
                "onPageStarted" -> {
                    webview.onPageStarted()
                    isError = false
                }
            }
            return null
        }

    }

}
