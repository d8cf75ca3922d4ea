/*
 * Hosts a help/FAQ web page whose URL comes from the launching intent, and connects it to native
 * code through a JS bridge plugin. The plugin forwards WebView callbacks such as progress, title,
 * errors and page start/finish to the view. It also answers the page's "trackerSourcePage" request
 * and sends "pageLifecycle" events on resume and pause. The bottom button opens the customer chat,
 * and can first show a notice dialog once. The right action-bar button starts a log upload: the
 * user picks a value matched from the log file names in an action sheet, and the matching files
 * are sent through QiniuService.
 */
package com.eltator.ivwen.mpmine.sidebar.help

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.service.QiniuService
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.utils.DialogViewBuilder
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.DefaultPrefsStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class FAQActivity : BaseExplorerActivity(), View.OnClickListener {

    private var titleText: TextView? = null
    private lateinit var progressDialog: ProgressDialog
    private lateinit var shareBtn: TextView
    private lateinit var shareImg: ImageView
    private lateinit var webView:ObservableWebViewNew
    /**
     * Stays null until initView reads the "url" extra; if it is still empty there, the activity
     * finishes without loading anything.
     */
    private var url: String? = null
    /**
     * Created on first use, which is either loadConfig registering it or the first lifecycle
     * message, so both of them share one plugin instance.
     */
    private val faqActivityPlugin by lazy { FAQActivityPlugin() }
    override fun getContentViewID(): Int {
        return R.layout.mine_activity_faq
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(Color.WHITE)
        initView()
    }

    /**
     * The action bar must be inflated before the title view is looked up. The URL check comes
     * before any web view wiring, so a missing URL ends the activity with none of the later setup
     * run.
     */
    private fun initView() {
        val actionBar = ActionBarController.buildWithRightColor(this,
                R.id.v_actionbar_root, View.OnClickListener {
            KeyboardUtils.hideKeyboard(this)
            this.onBackPressed()
        }, "", View.OnClickListener {
            chooseLog(this)
        }, "")
        actionBar.inflate()
        titleText = actionBar.findView(R.id.ui_mvvm_actionbar_area_title_txt) as TextView?
        val intent = intent
        var bundle: Bundle? = intent.extras
        // A launch without extras gets an empty Bundle, so the lookup below yields null instead of
        // throwing.
        if (bundle == null) {
            bundle = Bundle()
        }
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("url")
        }
        if (TextUtils.isEmpty(url)) {
            this.finish()
            return
        }
        webView = findViewById(R.id.webview)
        // Attaches the base class's explorer to the view, so the plugin's callbacks and the back
        // navigation act on the same page.
        webView.injectExplorerView(explorer).setEnableProgress(true)
        loadUrl(url)
        findViewById<View>(R.id.vrl_bottom_container).setOnClickListener(this)
        shareImg = findViewById(R.id.button_share_img)
        shareBtn = findViewById(R.id.button_share_btn)
        shareBtn.setOnClickListener(this)
        val accountPrefs = bct.a()
        // Both branches set the label and text color the same way; they differ only in the icon
        // drawable shown beside the button.
        if (accountPrefs.P()) {
            var wxImg = resources.getDrawable(R.mipmap.member_label)
            shareImg.setImageDrawable(MPInflaterFactory.genTranslucentDrawableStateList(wxImg, applicationContext))
            shareBtn.text = ""
            val color = Color.parseColor("")
            MPInflaterFactory.addTranslucentStateForTextView(shareBtn, color, applicationContext)
        } else {
            val wxImg = resources.getDrawable(R.drawable.mine_icon_customer_service)
            shareImg.setImageDrawable(MPInflaterFactory.genTranslucentDrawableStateList(wxImg, applicationContext))
            shareBtn.text = ""
            val color = Color.parseColor("")
            MPInflaterFactory.addTranslucentStateForTextView(shareBtn, color, applicationContext)
        }

        // The dialog is horizontal with a 0–100 range. The null number format hides the "n/max"
        // text, so only the bar and message show. Touching outside does not close it, but the back
        // key does, which dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("正在上传，请稍候…")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.max = 100
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(true)
        progressDialog.setProgressNumberFormat(null)
        progressDialog.setOnCancelListener {
            progressDialog.dismiss()
        }
    }

    /**
     * Registers the plugin after the base entries, under the name "FAQActivityPlugin".
     */
    override fun loadConfig() {
        super.loadConfig()
        pluginEntries.add(PluginEntry("FAQActivityPlugin", faqActivityPlugin))
    }

    /**
     * Handles only the two loading messages, and "showLoading" expects a String payload. Any other
     * id is ignored, and the result is null in every case.
     */
    override fun onMessage(id: String, data: Any): Any? {
        when (id) {
            "showLoading" -> {
                webView.showLoading(data as String)
            }
            "dismissLoading" -> {
                webView.dismissLoading()
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        // Tells the page it became visible through "pageLifecycle" with state "resume". No
        // callback is expected; onPause sends the same event with "pause".
        val params: MutableMap<String, Any> = ArrayMap()
        params["state"] = "resume"
        faqActivityPlugin.mpCallJs("pageLifecycle",params,null)
    }

    override fun onPause() {
        super.onPause()
        val params: MutableMap<String, Any> = ArrayMap()
        params["state"] = "pause"
        faqActivityPlugin.mpCallJs("pageLifecycle",params,null)
    }
    /**
     * Steps back through the web history first, and leaves the screen only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (explorer.canGoBack()) {
            explorer.backHistory()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each tap is tracked first, whether or not the notice is shown afterwards.
     */
    override fun onClick(v: View) {
        GrowthEventTracker.a().a("help", "advise_click")
        val accountPrefs = DefaultPrefsStore.a()
        val flag = accountPrefs.a(DefaultPrefsStore.b.F, false)
        // Show the feedback notice once before opening the customer chat
        if (flag) {
            // The flag is cleared before the dialog appears, so pressing the negative button or
            // leaving still counts as having shown it.
            accountPrefs.b(DefaultPrefsStore.b.F, false)
            val bulletin = accountPrefs.b(DefaultPrefsStore.b.B, "")
            val dialogView = DialogViewBuilder.createView("", bulletin, this)
            AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setPositiveButton("") { _, _ ->
                        openChat()
                    }
                    .setNegativeButton("") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setCancelable(false).show()
        } else {
            openChat()
        }
    }

    /**
     * Opens the customer chat screen by its route path, with no extra arguments.
     */
    private fun openChat() {
        ARouter.getInstance().build("/chat/customer")
                .navigation()
    }

    /**
     * Returns true because initView builds its own action bar from R.id.v_actionbar_root.
     */
    override fun hideActionBar(): Boolean {
        return true
    }


    /**
     * Bridge plugin for this page. It gives the base JsBridgePlugin the first chance at each
     * message and then forwards WebView events to the activity's view.
     */
    inner class FAQActivityPlugin : JsBridgePlugin() {
        override fun onMessage(id: String, data: Any): Any? {
            val msg = super.onMessage(id, data)
            // A non-null result from the base class means it already handled the message, so the
            // local cases are skipped.
            if (msg != null) {
                return msg
            }
            when (id) {
                "onProgressChanged" -> {
                    this@FAQActivity.webView.onProgressChanged(data as Int)
                }
                "onReceivedError" -> {
                    // The payload must be a JSONObject with errorCode, description and url. If any
                    // key is missing, the JSONException is swallowed and the error is not
                    // forwarded.
                    val obj = data as JSONObject
                    try {
                        this@FAQActivity.webView.onReceivedError(obj.getInt("errorCode"), obj.getString("description"), obj.getString("url"))
                    } catch (e: JSONException) {
                    }
                }
                "onReceivedTitle" -> {
                    // Updates the custom action bar title, if one was found, with the page's
                    // document title.
                    titleText?.text = data.toString()
                }
                "onPageFinished" -> {
                    val url = data.toString()
                    this@FAQActivity.webView.onPageFinished(url)
                }
                "onPageStarted" -> {
                    this@FAQActivity.webView.onPageStarted()
                }
            }
            return null
        }

        /**
         * Returns true only for "trackerSourcePage"; every other action, and any exception thrown
         * while handling one, gives false. If that action has no params, it still returns true but
         * sends no callback.
         */
        override fun execute(data: String, callbackId: String): Boolean {
            val bridgeData = BridgeData.parse(data)
            AppLog.d("FAQActivity", "action is:  "+bridgeData.action+" bridgeData.getParams() is"+bridgeData.params)
            try {
                when (bridgeData.action) {
                    "trackerSourcePage" -> {
                        bridgeData.params?.let {
                            // A missing or empty sourcePage falls back to the activity's simple
                            // class name, so mViewId becomes "FAQActivity".
                            var sourcePage = it["sourcePage"] as String?
                            if (sourcePage.isNullOrEmpty()) {
                                sourcePage = this@FAQActivity.javaClass.simpleName
                            }
                            sourcePage?.let { it1 -> this@FAQActivity.mViewId = it1 }
                            // Built by string concatenation; if UmengTracker.fromPage is "Home",
                            // the page receives {"fromPage": "Home"}.
                            val fromPageJson = "{\"fromPage\": \"" + UmengTracker.fromPage + "\"}"
                            genCallBackFunc(callbackId).onCallBack(fromPageJson)
                        }
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /** Uploads the logs of the date picked in the sheet; row 0 is the sheet's title. */
    class LogFileSelectListener(private val activity: FragmentActivity) : CustomActionSheetView.OnSimpleActionSheetListener {
        /**
         * The title is the text of the chosen row. Every file found under the log directory,
         * including subfolders, whose path contains that text is queued, with its local path as
         * "key" and its generated name as "upload_key".
         */
        override fun onSelect(position: Int, title: String) {
            if (position == 0) return
            val logs = ArrayList<com.alibaba.fastjson.JSONObject>()
            collectLogFiles(FileUtils.getMpxLogDirPath(activity), logs)
            val files = com.alibaba.fastjson.JSONArray()
            for (log in logs) {
                if (log.getString("path").contains(title)) {
                    files.add(com.alibaba.fastjson.JSONObject().apply {
                        put("key", log.getString("path"))
                        put("upload_key", log.getString("name"))
                    })
                }
            }
            // Only a failure reaches the user, as an error-code toast; success, progress and
            // cancel are ignored.
            QiniuService().send(files, object : QiniuService.OnUploadListenter {
                override fun onSuccess() {}
                override fun onCompleteFile(key: String, persistentId: String) {}
                override fun onProgress(progress: Int) {}
                override fun onCancel() {}
                override fun onFailure(errorCode: Int) {
                    ErrorToast.showErrorCodeToast(errorCode)
                }
            })
        }

        override fun onCancel() {}
    }

    companion object {

        /**
         * Lists the log directory and shows a toast if it is empty. It then gathers each distinct
         * regex match from the file names, keeping first-seen order, and offers them in an action
         * sheet. If the directory is missing or nothing matches, nothing is shown.
         */
        fun chooseLog(activity: FragmentActivity) {
            try {
                val root = File(FileUtils.getMpxLogDirPath(activity))
                if (root.exists()) {
                    val files = root.list()
                    if (null == files || files.isEmpty()) {
                        ErrorToast.showToastMessage("")
                        return
                    }

                    // Collect the distinct dates found in the log file names
                    val regex = Regex("")
                    val months = LinkedHashSet<String>()
                    for (file in files) {
                        val match = regex.find(file)
                        if (match != null) {
                            months.add(match.value)
                        }
                    }

                    if (months.size > 0) {
                        // Slot 0 holds the title row, so sheet positions line up with the matches:
                        // with three files that yield two distinct matches, the array has 3
                        // entries and position 1 is the first match.
                        val options = arrayOfNulls<ActionSheetModel>(months.size + 1)
                        options[0] = ActionSheetModel("请选择要上传日志的日期", "", true)
                        var idx = 1
                        for (m in months) {
                            val opt = ActionSheetModel(m, false, "")
                            options[idx++] = opt
                        }

                        val fragment = CustomActionSheetView.newInstanceFromModels(*options)
                        // The listener receives the activity so it can find the log directory
                        // again when a row is picked.
                        fragment.setListener(LogFileSelectListener(activity))
                        fragment.show(activity.fragmentManager, "logs")
                    }
                }

            } catch (e: Exception) {
                // Any exception is only logged, so the user sees no error.
                AppLog.b("upload log error",e)
            }

        }

        /**
         * Walks root depth-first and appends one object per regular file. The upload name is the
         * prefix, then the file's last-modified time formatted, then "_" and the file name. The
         * prefix is rebuilt on every recursive call.
         */
        private fun collectLogFiles(root: String, jsonArray: MutableList<com.alibaba.fastjson.JSONObject>) {

            val accountPrefs = bct.a()
            val accountId = accountPrefs.i()
            val platform = AppEnvironment.getPlatform()
            val version = AppEnvironment.getVersion()
            val accountPrefs1 = bct.a()
            val infos = accountPrefs1.i()
            // Upload name prefix: Users/<account>/<platform>_<version>_<account>_
            val baseName = "Users/" + accountId + "/" + platform + "_" + version + "_" + infos + "_"
            // File.list returns null when root is not a directory or cannot be read, so such a
            // path adds nothing.
            val subFiles = File(root).list() ?: return

            if (subFiles.isEmpty()) {
                return
            }

            for (name in subFiles) {
                val subFile = File(root, name)
                if (subFile.isDirectory) {
                    // Subfolders are entered with a "/"-joined path, so "path" values are full
                    // paths under the starting directory.
                    collectLogFiles(root + "/" + name, jsonArray)
                } else {
                    val obj = com.alibaba.fastjson.JSONObject()
                    obj.put("path", root + "/" + name)
                    obj.put("name", baseName + SimpleDateFormat("", Locale.US).format(Date(subFile.lastModified())) + "_" + name)
                    jsonArray.add(obj)
                }
            }
        }

    }
}
