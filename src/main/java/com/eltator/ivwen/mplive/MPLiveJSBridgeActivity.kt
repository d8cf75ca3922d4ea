/*
 * Shows a web page for becoming a member in a transparent, full-size window. It reports success to
 * the caller with setResult and callback_json {"isVip":1}. The URL comes from the intent, gets
 * source_channel appended and loads in the webview. The inner plugin passes webview events to the
 * webview widget and to the title. It also handles the page's gotoMemberCharge action by opening
 * the charge screen. A login listener is registered in onCreate and removed in onDestroy. When a
 * logged-in account is VIP, it closes the window with the same result.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mine.LoginListener
import com.eltator.ivwen.mine.MPLoginService
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AccountSpUtils
import kotlinx.android.synthetic.main.live_jsbridge_ui.*
import org.json.JSONException

class MPLiveJSBridgeActivity : BaseExplorerActivity(), LoginListener {
    private lateinit var plugin: MPLiveJSBridgeActivityPlugin
    /**
     * Set only after a successful charge leaves the account VIP; onResume reads it, sends the
     * result and finishes.
     */
    private var shouldFinish = false
    private var title: TextView? = null

    private var url: String = ""
    private var sourceChannel: String = ""
    /**
     * Holds mainpage set to the source channel; nothing else in this class reads it.
     */
    private val growthData = JSONObject()

    override fun getContentViewID(): Int {
        return R.layout.live_jsbridge_ui
    }

    override fun loadConfig() {
        super.loadConfig()
        // Registered under this name so the bridge sends page events and actions to the inner
        // plugin.
        plugin = MPLiveJSBridgeActivityPlugin()
        this.pluginEntries.add(PluginEntry("MPLiveJSBridgeActivityPlugin", plugin))
    }

    /**
     * Activity-level messages that switch the webview's loading indicator; showLoading needs a
     * String payload for the cast, and the result is always null.
     */
    override fun onMessage(id: String, data: Any): Any? {
        when (id) {
            "dismissLoading" -> webview.dismissLoading()
            "showLoading" -> webview.showLoading(data as String)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent background plus the full-size, bottom-anchored attributes below let the
        // sheet fill the screen while the room shows through uncovered areas.
        this.applyWindowStyle()
        val window: Window = this.window
        window.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        title = findViewById<View>(R.id.v_title) as TextView
        url = intent.getStringExtra("url")!!
        if (TextUtils.isEmpty(url)) {
            this.finish()
        }
        sourceChannel = intent.getStringExtra("source_channel") ?: ""
        growthData.put("mainpage", sourceChannel)
        // The layout's own action_bar is hidden only when the caller passes no_title as true.
        findViewById<View>(R.id.action_bar).visibility = if (intent?.getBooleanExtra("no_title",
                false) == true
        ) View.GONE else View.VISIBLE
        findViewById<View>(R.id.v_back).setOnClickListener {
            this@MPLiveJSBridgeActivity.onBackPressed()
        }
        // Tapping the area outside the page behaves like the back button.
        findViewById<View>(R.id.top_area).setOnClickListener {
            this@MPLiveJSBridgeActivity.onBackPressed()
        }
        initWebView()
        MPLoginService.instance.setLoginListener(this)
        // Records a VIP click event tagged with the channel that opened this screen.
        val param = mapOf("UM_Key_VipSource" to sourceChannel)
        UmengTracker.track("UM_Event_VipClick", param)
    }

    private fun initWebView() {
        // The channel is appended only when both the URL and the channel are non-empty, e.g.
        // "page" with channel "room" becomes "page?source_channel=room", and "page?a=1" becomes
        // "page?a=1&source_channel=room".
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sourceChannel)) {
            if (url.contains("?")) {
                url += "&source_channel=$sourceChannel"
            } else {
                url += "?source_channel=$sourceChannel"
            }
        }
        // The webview's own progress and loading are off; the error view's click reloads the same
        // URL.
        webview.injectExplorerView(explorer).setEnableProgress(false).setEnableLoading(false)
            .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                override fun onClick(explorerView: ExplorerView, webView: View, action: String) {
                    if (!TextUtils.isEmpty(url)) {
                        this@MPLiveJSBridgeActivity.loadUrl(url)
                    }
                }
            })

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so a later resume cannot send the result twice.
        if (shouldFinish) {
            shouldFinish = false
            val data = Intent()

            val json = JSONObject()
            json["isVip"] = 1
            data.putExtra("callback_json", json.toJSONString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MPLoginService.instance.removeLoginListener(this)
    }

    /**
     * Called by the login service; a non-VIP login leaves the page open.
     */
    override fun login(userId: String) {
        if (AccountSpUtils.getInstance().isVip()) {
            val data = Intent()
            val json = JSONObject()
            json["isVip"] = 1
            data.putExtra("callback_json", json.toJSONString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun logout() {
    }

    /**
     * Every close path (back, login, onResume) ends with the sheet sliding out downward.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.live_actionsheet_bottom_out)
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    /** The page lies over the room: the window shows through where the page does not cover it. */
    private fun applyWindowStyle() = window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    /**
     * Page events first go to the base plugin, and any non-null answer from it is returned
     * unchanged.
     */
    inner class MPLiveJSBridgeActivityPlugin : JsBridgePlugin() {
        private var hasError = false
        override fun onMessage(id: String, data: Any?): Any? {
            val r = super.onMessage(id, data)
            if (r != null) {
                return r
            }
            when (id) {
                "onProgressChanged" -> {
                    // The progress payload must be an Int, or the cast throws.
                    webview.onProgressChanged(data as Int)
                }
                "onReceivedError" -> {
                    // The error payload must be a JSON object with errorCode, description and url;
                    // if a key is missing, the error is not shown.
                    val error = data as org.json.JSONObject?
                    if (error != null) {
                        hasError = true
                        try {
                            webview.onReceivedError(
                                error.getInt("errorCode"),
                                error.getString("description"),
                                error.getString("url")
                            )
                        } catch (e: JSONException) {
                        }
                    }
                }
                "onReceivedTitle" -> {
                    // The page's title goes into the header text; a null title clears it.
                    this@MPLiveJSBridgeActivity.title?.text = data?.toString()
                }
                "onPageFinished" -> {
                    // A null URL is passed on as an empty string.
                    val url = data?.toString() ?: ""
                    webview.onPageFinished(url)
                }
                "onPageStarted" -> {
                    hasError = false
                    webview.onPageStarted()
                }
            }
            return null
        }

        override fun onMessage(id: String, data1: Any, data2: Any): Any? {
            val r = super.onMessage(id, data1, data2)
            if (r != null) {
                return r
            }
            return null
        }

        // Returns true only for gotoMemberCharge once the charge screen has been opened. Other
        // actions, unparsable data and exceptions all return false.
        override fun execute(data: String?, callbackId: String?): Boolean {
            val bridgeData = BridgeData.parse(data)
            try {
                if (TextUtils.equals("gotoMemberCharge", bridgeData!!.action)) {
                    val bundle = Bundle()
                    // The action's params are passed to the charge screen as a JSON string named
                    // goods_info, together with this screen's source channel.
                    bundle.putString("goods_info", com.alibaba.fastjson.JSON.toJSONString(bridgeData.params))
                    bundle.putString("source_channel",this@MPLiveJSBridgeActivity.sourceChannel)
                    RouterWrapper.startActivityForCallBack(
                        this@MPLiveJSBridgeActivity,
                        "/user/charge",
                        bundle,
                        ActivityResultCallback { activityResult: ActivityResult? ->
                            if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                                //充值成功，先去账号里去看一下，是不是会员了
                                //如果在这能判断vip了，就直接回掉了
                                if (AccountSpUtils.getInstance().isVip()) {
                                    // The result is deferred to onResume, which sends isVip=1 and
                                    // finishes once this activity is in front again.
                                    this@MPLiveJSBridgeActivity.shouldFinish = true
                                    return@ActivityResultCallback
                                }
                                //否则再去拉一次
                                if (!TextUtils.isEmpty(url)) {
                                    // The page reloads so it can show the account's updated state.
                                    this@MPLiveJSBridgeActivity.explorer.reload()
                                }
                                val data = HashMap<String, Any>()
                                // The page's JS callback for this action then receives an empty
                                // JSON object.
                                val callback: CallBackFunction? = this.genCallBackFunc(callbackId)
                                callback?.onCallBack(JSON.toJSONString(data))
                            }
                        })
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
