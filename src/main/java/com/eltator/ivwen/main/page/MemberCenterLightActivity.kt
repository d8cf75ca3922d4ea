/*
 * Hosts a member-purchase web page in a window pinned to the bottom of the screen, and returns a
 * result of {"isVip":1} to its caller when the user ends up qualifying. onCreate resolves the page
 * URL from GlobalKvStore or a fallback, appends the source channel and loads it through the
 * explorer view. The inner plugin handles page lifecycle messages and the "gotoMemberCharge"
 * bridge action, which opens the charge route. A successful charge either sets isShouldFinish, so
 * the next onResume finishes with the result, or reloads the page and answers the page's callback.
 * A login also finishes with the same result when bct.a().P() is true.
 */
package com.eltator.ivwen.main.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mine.LoginListener
import com.eltator.ivwen.mine.MPLoginService
import com.eltator.ivwen.mpcommon.JsWebExplorer
import com.eltator.ivwen.old.R
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import org.json.JSONException

/**
 * 会员购物半屏页面ActivityLight
 */
class MemberCenterLightActivity: BaseExplorerActivity(),LoginListener{

    private lateinit var plugin: MemberCenterLightPlugin
    /**
     * Set by the charge callback and read by onResume. The result therefore goes back only after
     * this activity is in the foreground again.
     */
    private var isShouldFinish = false
    private var url = ""
    private var sourceChannel = ""
    /**
     * Holds the caller's source channel under "mainpage". It is filled in onCreate.
     */
    private var growthData = JSONObject()

    override fun getContentViewID2(): Int {
        return R.layout.activity_member_center_light_ui
    }

    override fun getSelectionCollection() {
        super.getSelectionCollection()

        // The plugin is registered under the name "MemberCenterLightActivityPlugin", so bridge
        // traffic for that name reaches the inner class below.
        plugin = MemberCenterLightPlugin()
        pluginEntries.add(PluginEntry("MemberCenterLightActivityPlugin", plugin))
    }

    override fun logout() {
    }

    /**
     * The userId is not used. The activity finishes with {"isVip":1} only when bct.a().P() returns
     * true; otherwise it stays open.
     */
    override fun login(userId: String) {
        if(bct.a().P()){
            val intent = Intent()
            val json = JSONObject()
            json["isVip"] = 1
            intent.putExtra("callback_json", json.toJSONString())
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    /**
     * Always returns null. A "showLoading" payload that is not a String throws ClassCastException
     * at the cast.
     */
    override fun onExplorerMessage(id: String, data: Any): Any? {
        when (id) {
            "showLoading" -> this.findViewById<ObservableWebViewNew>(R.id.webview).showLoading(data as String)
            "dismissLoading" -> this.findViewById<ObservableWebViewNew>(R.id.webview).dismissLoading()
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTranslucentStatusDark()

        val window = window
        // Zeroing the decor padding and using MATCH_PARENT in both directions lets the layout fill
        // the whole window, anchored at the bottom.
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp

        url = GlobalKvStore.b("MEMBER_CENTER_HALF_SCREEN_URL","") ?: ""
        // Falls back to the /vip/appHalf path on the host from ConfigStore.a().S() when the preference is
        // empty.
        if (TextUtils.isEmpty(url))
            url = "https://"+ ConfigStore.a().S() +"/vip/appHalf"
        // A missing extra becomes "", which later stops the source_channel parameter from being
        // appended.
        sourceChannel = intent.getStringExtra("source_channel") ?: ""

        growthData["mainpage"] = sourceChannel

        val backBtn = this.findViewById<RelativeLayout>(R.id.v_back)
        backBtn.setOnClickListener { onBackPressed() }

        val topArea = this.findViewById<View>(R.id.top_area)
        // Tapping the area above the panel acts like the back button, so it closes the page.
        topArea.setOnClickListener { onBackPressed() }

        initWebView()

        val service = MPLoginService.instance
        service.setLoginListener(this)
    }

    private fun initWebView(){
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sourceChannel))
            url = if (url.contains("?"))
                "$url&source_channel=$sourceChannel"
            else
                "$url?source_channel=$sourceChannel"
        this.findViewById<ObservableWebViewNew>(R.id.webview)
                .injectExplorerView(explorer)
                .setEnableProgress(false)
                .setEnableLoading(false)
                .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                    // The retry reloads the activity's stored URL, including the appended channel,
                    // and not the URL passed to this listener.
                    override fun onClick(t: ExplorerView, v: View, url: String) {
                        if (!TextUtils.isEmpty(this@MemberCenterLightActivity.url)) {
                            this@MemberCenterLightActivity.loadUrl(this@MemberCenterLightActivity.url)
                        }
                    }
                })
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before finishing so the same result is not delivered twice. Every
        // resume that does not follow a qualifying charge sends the tracking event again,
        // including the first one.
        if(isShouldFinish){
            isShouldFinish = false
            val intent = Intent()
            val json = JSONObject()
            json["isVip"] = 1
            intent.putExtra("callback_json", json.toJSONString())
            setResult(Activity.RESULT_OK,intent)
            finish()
        }else{
            UmengTracker.track("UM_Event_VipClick", mapOf("UM_Key_VipSource" to sourceChannel))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val service = MPLoginService.instance
        // Pairs with the registration in onCreate, so the login service stops calling back into a
        // destroyed activity.
        service.removeLoginListener(this)
    }

    inner class MemberCenterLightPlugin : JsWebExplorer() {
        private var hasError = false
        override fun onMessage(id: String, o: Any?): Any? {
            // A non-null answer from the base explorer takes priority, and the page-state handling
            // below is then skipped.
            val prefValue = super.onMessage(id, o)
            if (prefValue != null) {
                return prefValue
            }
            when (id) {
                "onProgressChanged" -> this@MemberCenterLightActivity.findViewById<ObservableWebViewNew>(R.id.webview).onProgressChanged(o as Int)
                "onPageStarted" -> {
                    hasError = false
                    this@MemberCenterLightActivity.findViewById<ObservableWebViewNew>(R.id.webview).onPageStarted()
                }
                "onPageFinished" -> {
                    val url = o?.toString() ?: ""
                    this@MemberCenterLightActivity.findViewById<ObservableWebViewNew>(R.id.webview).onPageFinished(url)
                }
                "onReceivedTitle" -> {
                }
                "onReceivedError" -> {
                    // The error payload needs the keys errorCode, description and url. If any is
                    // missing, the JSONException is caught and the error display is skipped.
                    val errorJSON = o as org.json.JSONObject?
                    if (errorJSON != null) {
                        hasError = true
                        try {
                            this@MemberCenterLightActivity.findViewById<ObservableWebViewNew>(R.id.webview).onReceivedError(
                                    errorJSON.getInt("errorCode"),
                                    errorJSON.getString("description"),
                                    errorJSON.getString("url"))
                        } catch (e: JSONException) {
                        }
                    }
                }
            }
            return null
        }

        override fun onMessage(msgId: String, data1: Any, data2: Any): Any? {
            val prefValue = super.onMessage(msgId, data1, data2)
            return prefValue ?: null
        }

        override fun execute(bridgeString: String?, callbackId: String?): Boolean {
            val bridgeData = BridgeData.parse(bridgeString)
            try {
                // A null parse result throws at !!, lands in the catch and ends in return false,
                // just like any other action.
                if (TextUtils.equals("gotoMemberCharge", bridgeData!!.getAction())) {
                    val bundle = Bundle()
                    // The page's params are passed on as a JSON string under "goods_info".
                    bundle.putString("goods_info", JSON.toJSONString(bridgeData.getParams()))
                    bundle.putString("source_channel",sourceChannel)
                    RouterWrapper.startActivityForCallBack(this@MemberCenterLightActivity, "/user/charge", bundle,
                            ActivityResultCallback { activityResult ->
                                if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                                    if(bct.a().P()){
                                        // Finishing is deferred to onResume rather than done
                                        // inside this callback.
                                        isShouldFinish = true
                                    }else{
                                        if(!TextUtils.isEmpty(this@MemberCenterLightActivity.url)){
                                            explorer.reload()
                                        }
                                        val resultData = HashMap<String,Any>()
                                        // The page is answered with "{}", the empty map serialised
                                        // by fastjson.
                                        this.genCallBackFunc(callbackId)?.onCallBack(JSON.toJSONString(resultData))
                                    }
                                }
                            })
                    // Only "gotoMemberCharge" reports true; any other action returns false.
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing animation replaces the default one: no enter
        // animation, and popwindow_bottom_out for the outgoing window.
        this.overridePendingTransition(0, com.eltator.mpfoundation.R.anim.popwindow_bottom_out)
    }
}
