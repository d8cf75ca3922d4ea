/*
 * Hosts a web-based customer service chat inside a custom web view and connects that page to the
 * native screen. Startup runs in a fixed order: loadConfig registers an inner bridge plugin, then
 * onCreate reads the chat type, binds the views, picks a title, and loads a URL built by getUrl.
 * The plugin receives web view callbacks. A file-chooser request stores a pending callback and
 * opens the system picker, and onActivityResult later hands the picked URIs back and clears that
 * callback. onResume and onPause send a pageLifecycle message to the page through the same plugin.
 */
package com.eltator.ivwen.mpmine.sidebar.help

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.OnlineCustomerServiceBean
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.AppInfo
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GlobalKvStore
import org.json.JSONException

class CustomerChatActivity : BaseExplorerActivity() {

    lateinit var mWebView: ObservableWebViewNew
    lateinit var tvTitle: TextView
    lateinit var tvUploadLog: TextView
    lateinit var ivVip: ImageView
    lateinit var ivBack: ImageView

    /**
     * Each pending callback is set by one plugin route: this one by openFileChooser (a single
     * Uri), the next one by onShowFileChooser (a Uri array). Each is nulled after it gets an
     * answer, so the page is answered only once.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    var chooseAcceptType: String? = null

    /**
     * Holds MAINSKILL or PRINTSKILL. It selects both the title and which base URL getUrl uses.
     */
    var chatType = 0

    var customerServicePlugin: CustomerServicePlugin? = null

    /**
     * SERVICE_URL and CHATTYPE are intent extra keys. MAINSKILL and PRINTSKILL are the values
     * CHATTYPE may carry.
     */
    companion object {
        @JvmField
        val SERVICE_URL = "service_url"
        @JvmField
        val CHATTYPE = "CHATTYPE"
        @JvmField
        val MAINSKILL = 0
        @JvmField
        val PRINTSKILL = 1
    }

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_customer_service
    }

    override fun loadConfig() {
        super.loadConfig()
        // The plugin is kept in a field so that onResume and onPause talk to the same instance
        // that is registered in pluginEntries.
        this.customerServicePlugin = CustomerServicePlugin()
        this.pluginEntries.add(PluginEntry("CustomerServicePlugin", customerServicePlugin))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(resources.getColor(R.color.white));
        // A missing extras bundle or key falls back to MAINSKILL.
        chatType = intent?.getExtras()?.getInt(CHATTYPE) ?: MAINSKILL
        // findview must run first, because initView and loadView read lateinit views that it
        // assigns.
        findview()
        initView()
        loadView()
    }

    override fun onResume() {
        super.onResume()
        // The page's reply may carry sourcePage. Only a String value is copied into mViewId, and
        // any other type is ignored.
        var params = mapOf("state" to "resume", "fromPage" to UmengTracker.fromPage)
        if (null != customerServicePlugin) {
            customerServicePlugin?.mpCallJs("pageLifecycle", params, object : JsBridgePlugin.MapCallback {
                override fun callBack(params: Map<String, Any>?) {
                    params ?: return
                    val sourcePage = params["sourcePage"]
                    if (sourcePage is String) {
                        mViewId = sourcePage
                    }
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause is one-way, so no reply callback is passed.
        var params = mapOf("state" to "pause")
        customerServicePlugin?.mpCallJs("pageLifecycle", params, null)
    }

    private fun findview() {
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvUploadLog = findViewById(R.id.tv_upload_log)
        ivVip = findViewById(R.id.iv_vip)
        mWebView = findViewById<View>(R.id.webview) as ObservableWebViewNew
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvUploadLog.setOnClickListener {
            FAQActivity.chooseLog(this)
        }
    }


    /**
     * For PRINTSKILL the title is 示例印品. Otherwise, when P() on bct.a() is true, the title stays
     * 专属客服, the VIP icon is shown and a privilege event is tracked. When it is false, the title
     * becomes 在线客服.
     */
    private fun initView() {
        var titleStr = "专属客服"
        if (chatType == PRINTSKILL) {
            titleStr = "示例印品"
        } else {
            val accountSpUtils = bct.a()
            if (accountSpUtils.P()) {
                ivVip.visibility = View.VISIBLE
                UmengTracker.track("UM_Event_PrivilegeUse", mapOf("UM_Key_PrivilegeName" to "专属客服"))
            } else {
                titleStr = "在线客服"
            }
        }
        tvTitle.text = titleStr
    }

    private fun loadView() {
        // The explorer is attached with progress enabled before any URL loads, so progress
        // callbacks have a target.
        mWebView.injectExplorerView(explorer).setEnableProgress(true)
        loadUrl(getUrl(chatType))
    }

    /**
     * Only showLoading (with optional text) and dismissLoading are handled. Every other id is
     * ignored.
     */
    override fun onMessage(id: String?, data: Any?): Any? {
        when (id) {
            "showLoading" -> mWebView.showLoading(data as String?)
            "dismissLoading"-> mWebView.dismissLoading()
        }
        return null
    }

    // 优先使用传入的地址，否则按在线客服配置拼接地址和业务参数
    fun getUrl(type: Int): String {
        // A non-blank SERVICE_URL extra is returned unchanged, which skips the config lookup, the
        // device parameters and the space stripping.
        val customerPath = intent.getStringExtra(SERVICE_URL)
        if (customerPath != null && !customerPath.isBlank()) {
            return customerPath
        }
        // A missing entry becomes an empty string. Any parse exception leaves bean null, and the
        // method then returns an empty string.
        val customerconfig = GlobalKvStore.a("online_customer_service") ?: ""

        var bean: OnlineCustomerServiceBean? = null
        try {
            bean = JSON.parseObject(customerconfig, OnlineCustomerServiceBean::class.java)
        } catch (e: Exception) {

        }

        // The same config is parsed a second time as a generic object to read business_param. Each
        // entry is appended as ",key:value". For example, {"a":1} adds ",a:1".
        var businessParam = ""
        val jsonObject: JSONObject? = try {
            JSON.parseObject(customerconfig)
        } catch (e: Exception) {
            null
        }
        val property: JSONObject? = if (jsonObject != null && jsonObject.containsKey("business_param")) {
            jsonObject.getJSONObject("business_param")
        } else {
            null
        }
        if (property != null && property.size > 0) {
            for ((key,value) in property ) {
                businessParam +=  "," + key + ":" + value
            }
        }

        var mainPath = ""
        if (bean != null) {
            if (type == MAINSKILL) {
                mainPath = bean!!.main_base_url
            } else if (type == PRINTSKILL) {
                mainPath = bean!!.print_base_url
            }

            mainPath = mainPath + "&businessParam=appVersion:" + AppInfo.DeviceInfo.versionName +    ",phoneVendor:" + Build.MODEL  + ",osVersion:" + Build.VERSION.SDK + businessParam
        }
        AppLog.i("CostomerService_path",mainPath)
        // Every space is removed, including those inside the base URL, the model name and the
        // business values.
        return mainPath.replace(" " , "")
    }

    /**
     * This is an inner class so it can write the activity's pending callbacks and reach mWebView.
     */
    inner class CustomerServicePlugin : BridgeCompatPlugin() {

        override fun onMessage(id: String?, data1: Any?, data2: Any?): Any? {
            when (id) {
                "openFileChooser" -> {
                    uploadMessage = data1 as ValueCallback<Uri>
                    chooseAcceptType = data2 as String
                    openImageChooserActivity()
                }
                "onShowFileChooser" -> {
                    uploadMessageAboveL = data1 as ValueCallback<Array<Uri>>
                    // Only the first accept type is used. Returning true from the
                    // onShowFileChooser route tells the web view that the callback will be
                    // answered.
                    chooseAcceptType = (data2 as android.webkit.WebChromeClient.FileChooserParams).acceptTypes[0]
                    openImageChooserActivity()
                    return true
                }
            }
            return null
        }

        override fun onMessage(id: String?, data: Any?): Any? {
            // The base plugin gets the first chance, and any non-null result it gives is returned
            // without local handling.
            val ret = super.onMessage(id, data)
            if (ret != null) return ret
            when (id) {
                "onProgressChanged" -> this@CustomerChatActivity.mWebView.onProgressChanged(data as Int)
                "onReceivedError" -> {
                    // An error object that lacks errorCode, description or url throws
                    // JSONException, which is swallowed, so that error is not forwarded.
                    val jsonObject = data as org.json.JSONObject?
                    if (jsonObject != null) {
                        try {
                            this@CustomerChatActivity.mWebView.onReceivedError(
                                jsonObject.getInt("errorCode"),
                                jsonObject.getString("description"),
                                jsonObject.getString("url")
                            )
                        } catch (e: JSONException) {
                        }
                    }
                }
                "onPageFinished" -> this@CustomerChatActivity.mWebView.onPageFinished(data?.toString() ?: "")
                "onPageStarted" -> this@CustomerChatActivity.mWebView.onPageStarted()
            }
            return null
        }
    }

    /**
     * This request code links the picker launch to its result in onActivityResult.
     */
    private val FILE_CHOOSER_RESULT_CODE = 10000

    private fun openImageChooserActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        if (chooseAcceptType?.isEmpty()!!) {
            chooseAcceptType = "*/*"
        }
        i.type = chooseAcceptType
        // The chooser result comes back through onActivityResult with this request code.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Results for other request codes, or arriving when no callback is pending, are
            // ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return
            }
            var result: Uri? = null
            // The single-Uri callback receives null when the user cancels or no data returns.
            if (data != null && resultCode == RESULT_OK) {
                result = data.data
            }
            // When both callbacks are pending, the array callback is answered and the single-Uri
            // one is left as it is.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }

    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return
        }

        // results stays null on cancel or a missing intent, and that null is still delivered.
        var results: Array<Uri>? = null
        val list = ArrayList<Uri>()
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // clipData carries multi-selection. When dataString is also present it replaces
                // the list, so three clip items plus a data string yield an array of one.
                if (clipData != null) {
                    val itemCount = clipData.itemCount
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        list.add(uri)
                    }
                    results = list.toTypedArray()
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
        }
        uploadMessageAboveL?.onReceiveValue(results)
        // The callback is cleared after its single delivery, so a later result with no new request
        // returns early.
        uploadMessageAboveL = null
    }

    /**
     * 是否支持滑动后退
     * @return
     */
    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Keeps the action bar visible on this screen.
     */
    override fun hideActionBar(): Boolean {
        return false
    }

}
