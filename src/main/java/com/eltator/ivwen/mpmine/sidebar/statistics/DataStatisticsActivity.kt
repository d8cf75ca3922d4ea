package com.eltator.ivwen.mpmine.sidebar.statistics

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.FluentPromoPopup

import org.json.JSONException

/**
 * Screen that hosts the statistics WebView and handles the back and share buttons itself through
 * `onClick`.
 */
class DataStatisticsActivity : BaseExplorerActivity(), View.OnClickListener {

    private lateinit var webView: ObservableWebViewNew
    private lateinit var dataStatisticsPlugin: DataStatisticsActivityPlugin
    /**
     * Required id. If it is empty, `initView` finishes the screen, and every stat URL here ends
     * with it.
     */
    private var statId: String? = null

    private var articleTitle: String? = null
    private var picUrl: String? = null
    /**
     * Passed on unchanged to the visitor-list route under the key "articleID".
     */
    private var articleId: String? = null

    private lateinit var textTitle: TextView
    private lateinit var buttonRightText: RelativeLayout
    private lateinit var buttonRightIv: RelativeLayout
    private lateinit var tvActionbarRightText: TextView
    private lateinit var actionbarRoot: RelativeLayout

    /**
     * Layout that the base class inflates before `initView` looks up its views.
     */
    override fun getContentViewID2(): Int = R.layout.mine_activity_data_statistics

    /**
     * `initView` must run before `initWebView`, because the URL built there reads the `statId` set
     * in `initView`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        initView()
        initWebView()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onCreate", false)
    }

    private fun initView() {
        // Extra keys are case-sensitive, so senders must use exactly "statId", "articleid",
        // "articleTitle" and "picurl".
        statId = intent.getStringExtra("statId")
        articleId = intent.getStringExtra("articleid")
        articleTitle = intent.getStringExtra("articleTitle")
        picUrl = intent.getStringExtra("picurl")
        textTitle = findViewById(R.id.text_title)
        textTitle.visibility = View.VISIBLE
        textTitle.text = ""

        buttonRightText = findViewById(R.id.button_right_text)
        buttonRightText.visibility = View.VISIBLE
        buttonRightIv = findViewById(R.id.button_right_iv)
        buttonRightIv.visibility = View.INVISIBLE
        tvActionbarRightText = findViewById(R.id.tv_actionbar_right_text)
        tvActionbarRightText.text = ""
        // The right-hand text button opens the visitor list. It has its own listener, so the
        // activity's `onClick` never sees it.
        buttonRightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/mine/setting/visitor_list")
                    .withString("articleID", articleId).navigation()
            }

        })
        buttonRightText.setEnabled(true)

        // `TextUtils.isEmpty` is true for both null and "", so either value ends the screen before
        // the back and share listeners are attached.
        if (TextUtils.isEmpty(statId)) {
            finish()
            return
        }

        // These two ids are the only ones that the activity-level `onClick` branches on.
        findViewById<View>(R.id.button_back_iv_text).setOnClickListener(this)
        findViewById<View>(R.id.rl_data_join_member).setOnClickListener(this)
    }

    private fun initWebView() {
        webView = findViewById(R.id.wv_data_statistics)
        webView.setVerticalScrollBarEnabled(false)
        // The progress bar is turned off and the loading overlay is turned on, and
        // `onPageFinished` in the plugin later dismisses that overlay.
        webView.injectExplorerView(explorer)
            .setEnableProgress(false)
            .setEnableLoading(true)
            .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                override fun onError(explorer: ExplorerView) {

                }

                // 点击错误页时重新加载统计页
                override fun onClick(explorer: ExplorerView, v: View, url: String) {
                    // The URL is rebuilt on each retry, so it uses whatever `ConfigStore.a().S()`
                    // returns at click time.
                    var configSp = ConfigStore.a()
                    loadUrl("https://" + configSp.S() + "/article/visit-data/stat?stat_id=" + statId)
                }
            })
        var configSp = ConfigStore.a()
        loadUrl("https://" + configSp.S() + "/article/visit-data/stat?stat_id=" + statId)
    }

    /**
     * Called by the base explorer class to collect bridge plugins. The name string passed here is
     * the key the plugin is registered under.
     */
    override fun getSelectionCollection() {
        super.getSelectionCollection()

        //注册js插件(本插件用于数据统计)
        dataStatisticsPlugin = DataStatisticsActivityPlugin()
        pluginEntries.add(PluginEntry("DataStatisticsActivityPlugin", dataStatisticsPlugin))
    }

    /**
     * Receives the WebView lifecycle actions forwarded through the bridge and mirrors each one
     * onto the outer `webView`.
     */
    inner class DataStatisticsActivityPlugin : JsBridgePlugin() {

        /**
         * Reset to false on each `onPageStarted` and set to true on `onReceivedError`.
         */
        var error = false

        override fun onMessage(action: String, data: Any): Any? {
            // The base plugin gets the first chance, and any non-null result it returns is passed
            // back unchanged.
            val ret = super.onMessage(action, data)
            if (ret != null) {
                return ret
            }
            when (action) {
                "onPageStarted" -> {
                    error = false
                    this@DataStatisticsActivity.webView.onPageStarted()
                    // The status bar style is reapplied at the start of every page load, including
                    // retries.
                    setTranslucentStatusLight()
                }
                "onPageFinished" -> {
                    val url = data.toString()
                    this@DataStatisticsActivity.webView.onPageFinished(url)
                    this@DataStatisticsActivity.webView.dismissLoading()
                }
                "onProgressChanged" -> {
                    // Assumes the bridge sends the progress as an `Int`.
                    val progress = data as Int
                    this@DataStatisticsActivity.webView.onProgressChanged(progress)
                }
                "onReceivedTitle" -> {
                }
                "onReceivedError" -> {
                    // Expects an `org.json.JSONObject` with the keys `errorCode`, `description`
                    // and `url`. If any key is missing, the `JSONException` is swallowed and
                    // `webView.onReceivedError` is skipped.
                    val obj = data as org.json.JSONObject
                    error = true
                    try {
                        this@DataStatisticsActivity.webView.onReceivedError(obj.getInt("errorCode"), obj.getString("description"), obj.getString("url"))
                    } catch (e: JSONException) {
                    }

                }
            }
            // Handled and unknown actions alike end here with null, so the caller gets a non-null
            // value only from the base plugin.
            return null
        }

        /**
         * Two-argument messages are only delegated to the base plugin.
         */
        public override fun onMessage(action: String, data1: Any, data2: Any): Any? {
            val ret = super.onMessage(action, data1, data2)
            if (ret != null) {
                return ret
            }
            return null
        }
    }

    /**
     * Explorer-level loading requests. The tips text may be null, because it is cast to `String?`.
     */
    override fun onExplorerMessage(action: String, data: Any): Any? {
        when (action) {
            "showLoading" -> {
                val tips = data as String?
                webView.showLoading(tips)
            }
            "dismissLoading" -> {
                webView.dismissLoading()
            }
        }
        return null
    }

    /**
     * Dispatches only the share row and the back button that `initView` registered.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.rl_data_join_member) {
            shareAfterLogin()
        } else if (id == R.id.button_back_iv_text) {
            finish()
        }

    }

    /**
     * Builds the link share sheet. The `extend` JSON carries `type` 12 to `MPShareView`.
     */
    private fun showShareDialog(title: String, desc: String, url: String, image: String?) {
        val extend = JSONObject()
        extend["type"] = 12
        var mpShareSheetView = MPShareView.newInstance(title, desc, url, image, "link", extend)
        // Of the three callbacks, only the one receiving `MPShareData` acts: it shows a toast and
        // then a `FluentPromoPopup` attached to `webView`.
        mpShareSheetView.notifyListChanged(null, null, object : ShareResultListener {
            override fun a(errorCode: Int) {
            }

            override fun a(shareData: MPShareData) {
                ErrorToast.showToastMessage("")
                val popup = FluentPromoPopup(this@DataStatisticsActivity)
                var accountSp = bct.a()
                popup.a(accountSp.ah())
                    .a("share").a(webView)
            }

            override fun a() {
            }

        })
        // "mine_data" is the fragment tag used with `supportFragmentManager`.
        mpShareSheetView.show(supportFragmentManager, "mine_data")
    }

    /**
     * Lets the user swipe back out of this screen.
     */
    override fun isSwipeBackEnabled(): Boolean = true

    /**
     * If `checkLoginState` returns true, nothing further happens. Otherwise the share dialog opens
     * only after `OneKeyBindHelper.bindPhone` calls `continues`.
     */
    private fun shareAfterLogin() {
        val loginService = ServiceManager.requiredGet(LoginService::class.java)
        if (loginService.checkLoginState(this)) {
            return
        }

        OneKeyBindHelper.bindPhone(this, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                var configSp = ConfigStore.a()
                // Same stat URL as the page load, so the shared link points at the page being
                // viewed.
                val url = "https://" + configSp.S() + "/article/visit-data/stat?stat_id=" + statId
                // `"" + articleTitle` turns the nullable title into a String. A missing extra
                // therefore produces the text "null".
                showShareDialog("" + articleTitle, "分享自「示例应用」", url, picUrl)
            }
        })
    }

    /**
     * Each lifecycle override wraps its super call between `ActivityAgent.onTrace` start (true)
     * and end (false) markers.
     */
    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
