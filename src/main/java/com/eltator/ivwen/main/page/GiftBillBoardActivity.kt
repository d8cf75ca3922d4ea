/*
 * Shows a web page, with no action bar, whose address comes from the launching intent's "url"
 * extra. loadConfig registers an inner plugin that receives web view events. The plugin and the
 * activity's own onMessage pass page start, finish, progress, errors and loading overlays on to
 * the ObservableWebViewNew in the layout. Clicking the error view reloads the same url, and
 * nothing is loaded when the extra is missing or empty.
 */
package com.eltator.ivwen.main.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.mpcommon.OldBridgeCompatPlugin
import com.eltator.ivwen.old.R
import org.json.JSONException
import org.json.JSONObject

class GiftBillBoardActivity : BaseExplorerActivity() {
    private var url: String? = null
    private var mGiftBillBoardActivityPlugin: GiftBillBoardActivityPlugin? = null

    override fun getContentViewID(): Int {
        return R.layout.activity_gift_billboard_ui
    }

    override fun loadConfig() {
        super.loadConfig()
        mGiftBillBoardActivityPlugin = GiftBillBoardActivityPlugin()
        // The plugin is kept in a field and also added to pluginEntries under this name.
        pluginEntries.add(PluginEntry("GiftBillBoardActivityPlugin", mGiftBillBoardActivityPlugin!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()
        // Read before initWebView, which loads it. The error listener reuses the same field.
        url = intent.getStringExtra("url")
        initWebView()
    }

    private fun initWebView() {
        findViewById<ObservableWebViewNew>(R.id.webview)
            .injectExplorerView(explorer)
            .setEnableProgress(false)
            .setEnableLoading(false)
            .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                override fun onClick(explorerView: ExplorerView?, v: View?, data: String?) {
                    if (!TextUtils.isEmpty(url)) {
                        loadUrl(url!!)
                    }
                }
            })

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url!!)
        }
    }

    /**
     * "showLoading" casts data to String. Any other id is ignored, and this method returns null
     * for every id.
     */
    override fun onMessage(id: String, data: Any): Any? {
        when (id) {
            "showLoading" -> findViewById<ObservableWebViewNew>(R.id.webview).showLoading(data as String)
            "dismissLoading" -> findViewById<ObservableWebViewNew>(R.id.webview).dismissLoading()
        }
        return null
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    inner class GiftBillBoardActivityPlugin : OldBridgeCompatPlugin() {
        var isError = false

        override fun onMessage(id: String, data: Any?): Any? {
            // The parent plugin answers first. Any non-null result it gives is returned as is, so
            // an id it answers never reaches the cases below.
            val m = super.onMessage(id, data)
            if (m != null) {
                return m
            }

            when (id) {
                "onPageStarted" -> {
                    // isError is cleared on each page start and set only by onReceivedError, so it
                    // reflects the current load.
                    isError = false
                    findViewById<ObservableWebViewNew>(R.id.webview).onPageStarted()
                }
                "onPageFinished" -> {
                    // This local url shadows the activity's field. A null data becomes an empty
                    // string.
                    val url = data?.toString() ?: ""
                    findViewById<ObservableWebViewNew>(R.id.webview).onPageFinished(url)
                }
                "onReceivedTitle" -> {
                    // Title changes are ignored.
                }
                "onProgressChanged" -> findViewById<ObservableWebViewNew>(R.id.webview).onProgressChanged((data as Int?)!!)
                "onReceivedError" -> {
                    val jsonObject = data as JSONObject?
                    if (jsonObject != null) {
                        isError = true
                        // If errorCode, description or url is missing, the getter throws, the web
                        // view is not told of the error, and isError stays true.
                        try {
                            findViewById<ObservableWebViewNew>(R.id.webview).onReceivedError(
                                jsonObject.getInt("errorCode"),
                                jsonObject.getString("description"),
                                jsonObject.getString("url")
                            )
                        } catch (e: JSONException) {
                        }
                    }
                }
            }

            return null
        }
    }
}
