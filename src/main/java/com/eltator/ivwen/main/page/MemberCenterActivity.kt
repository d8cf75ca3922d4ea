/*
 * Shows the member center as a web page inside an explorer web view and adds native behaviour
 * around it. onCreate works out the page address and a source channel from the intent, builds an
 * action bar whose buttons depend on whether the channel is "1111Activity", then initWebView adds
 * the channel to the address and loads it. The inner plugin takes web view lifecycle and scroll
 * messages and passes them to the ObservableWebViewNew; it also handles bridge actions that open
 * the charge or manage screens for a result. Those results reload the page and can set
 * shouldShowMemberDialog, which onWindowFocusChanged reads to show a success dialog once.
 */
package com.eltator.ivwen.main.page

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.OldBridgeCompatPlugin
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPActionBar
import com.eltator.ivwen.old.R
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPBoldTextView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

@TypeMarker
class MemberCenterActivity : BaseExplorerActivity() {

    /**
     * Created in loadConfig, so it must not be read before loadConfig has run.
     */
    private lateinit var memberCenterPlugin: MemberCenterActivityPlugin
    /**
     * Set only by the result callbacks in the plugin's execute and cleared in
     * onWindowFocusChanged, so the success dialog is shown at most once for each time the flag is
     * set.
     */
    private var shouldShowMemberDialog = false//是否显示开通会员成功弹窗
    lateinit var mpActionBar: MPActionBar
    private var mDensity = 0.0f
    private var mAlpha = 0
    /**
     * Decoded once in onCreate; onScroll sets its alpha and reuses this same instance as the
     * action bar container background.
     */
    private var mBlurDrawable: BitmapDrawable? = null
    /**
     * Starts empty and is filled in onCreate; initWebView then rewrites it with the source_channel
     * query, and every later reload uses that rewritten value.
     */
    private var url: String = ""
    private var sourceChannel: String = ""
    /**
     * Holds only "mainpage" set to the source channel; it is sent as a JSON string with the help
     * click growth event.
     */
    private val growthData = JSONObject()

    override fun getContentViewID(): Int {
        return R.layout.activity_member_center_ui
    }

    /**
     * The parent setup runs first, then the plugin is registered under the name
     * "MemberCenterActivityPlugin" so the explorer can send bridge messages to it.
     */
    override fun loadConfig() {
        super.loadConfig()
        memberCenterPlugin = MemberCenterActivityPlugin()
        pluginEntries.add(PluginEntry("MemberCenterActivityPlugin", memberCenterPlugin))
    }

    /**
     * Handles only the loading show and hide messages on the web view; every id, known or not,
     * returns null.
     */
    override fun onMessage(id: String, data: Any): Any? {
        when (id) {
            "showLoading" -> findViewById<ObservableWebViewNew>(R.id.webview).showLoading(data as String?)

            "dismissLoading" -> findViewById<ObservableWebViewNew>(R.id.webview).dismissLoading()

            else -> {
            }
        }
        return null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onCreate", true);
        super.onCreate(savedInstanceState)
        // The explorer has to exist before initWebView injects it into the web view and before
        // onScroll reads its scrollY.
        initExplorerView()
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.member_center_top_bg)
        mBlurDrawable = BitmapDrawable(bitmap)
        mDensity = resources.displayMetrics.density

        val statusBarView = findViewById<View>(R.id.statusBarView)
        val layoutParams = statusBarView.layoutParams
        // From API 23 the spacer takes the real status bar height; on older versions it shrinks to
        // 1 pixel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.height = DensityUtils.getStatusBarHeight(this)
        } else {
            layoutParams.height = 1
        }
        sourceChannel = intent.getStringExtra("source_channel") ?: ""
        url = intent?.getStringExtra("url") ?: ""
        // The page address falls back in order: intent extra, then the value stored under
        // MEMBER_CENTER_URL, then the default built from the host that ConfigStore.a().S() returns.
        if (url.isEmpty()) {
            url = GlobalKvStore.a.b("MEMBER_CENTER_URL","") ?: ""
            if (url.isEmpty()) url = 	"https://${ConfigStore.a().S()}/vip/main"
        }
        growthData["mainpage"] =sourceChannel

        // In the "1111Activity" channel the back button opens the quit dialog, and the title and
        // right button are empty with a no-op click; every other channel gets the "会员中心" title,
        // normal back and a help button.
        mpActionBar = if (url.isNotEmpty() && sourceChannel == "1111Activity") {
            MPActionBar.buildWithRightColor(this,
                R.id.v_actionbar,
                View.OnClickListener { doubleElevenPartyQuit() },
                "",
                View.OnClickListener {  },
                "")
        } else {
            MPActionBar.buildWithRightColor(this, R.id.v_actionbar, View.OnClickListener {
                onBackPressed()
            }, "会员中心", View.OnClickListener {
                // Opens the FAQ route with a help center address on the same host as the default
                // member page, then reports the help click with growthData.
                ARouter
                    .getInstance()
                    .build("/mine/setting/faq")
                    .withString("url",  "https://${ConfigStore.a().S()}/platform/help-center/detail/14")
                    .navigation(this@MemberCenterActivity)
                GrowthEventTracker.a().a("member", "help_click", growthData.toJSONString())
            }, "帮助")
        }

        mpActionBar.inflate()
        // Hides the divider line and turns the back icon white, and the help text and title take
        // color_s6 on the see-through bar.
        mpActionBar.findView<View>(R.id.ui_mvvm_actionbar_area_line)?.visibility = View.GONE
        val backImageButton = mpActionBar.findView<ImageView>(R.id.ui_mvvm_actionbar_area_back_img)
        backImageButton?.setImageResource(R.drawable.nav_icon_back_white)

        val helpTxtBtn = mpActionBar.findView<TextView>(R.id.ui_mvvm_actionbar_area_txtbtn)
        helpTxtBtn?.let { MPInflaterFactory.addTranslucentStateForTextView(it,resources.getColor(R.color.color_s6),this) }

        val titleTextView = mpActionBar.findView<TextView>(R.id.ui_mvvm_actionbar_area_title_txt)

        titleTextView?.setTextColor(resources.getColor(R.color.color_s6))

        // The empty click listener keeps taps on the action bar from falling through to the web
        // view below it.
        mpActionBar.rootView?.setOnClickListener(View.OnClickListener {  })
        mpActionBar.rootView?.setBackgroundColor(Color.parseColor("#00000000"))

        // Runs last because it reads url and sourceChannel, which are set above.
        initWebView()
        UmengTracker.track("UM_Event_VipClick", mapOf(
            "UM_Key_VipSource" to sourceChannel
        ))
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onCreate", false);
    }

    private fun initWebView() {
        if (url.isNotEmpty() && sourceChannel.isNotEmpty()){
            url = if (url.contains("?")) {
                "$url&source_channel=$sourceChannel"
            } else {
                "$url?source_channel=$sourceChannel"
            }
        }

        findViewById<ObservableWebViewNew>(R.id.webview)
            .injectExplorerView(explorer)
            .setEnableProgress(false)
            .setEnableLoading(false)
            .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                // A tap on the error page reloads the activity's url field, not the url argument
                // passed to the listener.
                override fun onClick(view: ExplorerView?, iv_errorpage: View?, url: String?) {
                    if (this@MemberCenterActivity.url.isNotEmpty()){
                        loadUrl(this@MemberCenterActivity.url)
                    }
                }
            })


        if (url.isNotEmpty()) {
            loadUrl(url)
        }
    }

    /**
     * The alpha comes from explorer.scrollY in dp times ten, kept within 0 to 255. With density 3,
     * a scrollY of 30 px is 10 dp, which gives alpha 100; at 90 px it is 300 and is held at 255,
     * so the bar is fully opaque after about 25.5 dp.
     */
    fun onScroll(dx: Int, dy: Int){
        mAlpha = Math.round(Math.round((explorer.scrollY.toDouble() / mDensity / 0.1)).toFloat())
        if (mAlpha < 0) mAlpha = 0
        if (mAlpha > 255) mAlpha = 255
        mBlurDrawable?.alpha = mAlpha
        findViewById<ConstraintLayout>(R.id.v_actionbar_container).setBackgroundDrawable(mBlurDrawable)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
        // The flag is checked on every focus change, whatever hasFocus is, so the dialog appears
        // on the first focus change after a charge or manage result sets the flag.
        if (shouldShowMemberDialog) {
            shouldShowMemberDialog = false
            showMemberSuccessDialog()
        }
    }

    /**
     * The dialog can be cancelled with back but not by touching outside, and its close icon is
     * hidden. The content line shows the value of bct.a().L() after the "有效期至" prefix.
     */
    private fun showMemberSuccessDialog() {
        val dialog = MPCustomDialog.Builder()
            .setCancelable2(true)
            .setCanceledOnTouchOutside(false)
            .setResourceId(R.layout.mp_dialog_style2_1)
            .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                    val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                    val vContent = rootView.findViewById<TextView>(R.id.v_content)
                    val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                    val vCover = rootView.findViewById<MPDraweeView>(R.id.v_cover)
                    val vClose = rootView.findViewById<ImageView>(R.id.v_close)

                    vTitle.text = "已开通美篇会员"
                    vContent.text = "有效期至 ${bct.a().L()}"
                    vConfirm.text = "我知道了"
                    vConfirm.setTextColor(resources.getColor(R.color.FF6B3C12))
                    vConfirm.setBackgroundResource(R.drawable.member_confirm_btn_bg)
                    vCover.layoutParams.height = DensityUtils.dp2px(101f, this@MemberCenterActivity)
                    vCover.setActualImageResource(R.drawable.member_dialog_success)

                    vConfirm.setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                        // In the "1111Activity" channel, confirming also closes this page and
                        // posts event code 1204, the same code that receiveEvent treats as a
                        // reload request.
                        if (sourceChannel.isNotEmpty() && sourceChannel == "1111Activity"){
                            this@MemberCenterActivity.finish()
                            EventBus.getDefault().post(CodedBusEvent<Any>(1204))
                        }
                    }

                    vClose.visibility = View.GONE
                }

            })
            .build()
        dialog.show(supportFragmentManager, "member_success")
    }

    override fun onBackPressed() {
        // In the "1111Activity" channel, back shows the quit dialog instead of leaving when
        // bct.a().P() is false. In every other case the page finishes with RESULT_OK.
        if (sourceChannel.isNotEmpty() && sourceChannel == "1111Activity"){
            if (!bct.a().P()){
                doubleElevenPartyQuit()
                return
            }
        }
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * "Continue" only closes the dialog; "give up" closes it and finishes the activity without
     * setting a result.
     */
    private fun doubleElevenPartyQuit(){
        val dialog = MPCustomDialog.Builder()
            .setCancelable2(true)
            .setCanceledOnTouchOutside(false)
            .setResourceId(R.layout.double_eleven_vip_dialog_ui)
            .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                    val go_on_buy_tv = rootView.findViewById<MPBoldTextView>(R.id.member_go_on_buy_tv)
                    val giveup_buy_tv = rootView.findViewById<MPBoldTextView>(R.id.giveup_buy_tv)

                    go_on_buy_tv.setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                    }
                    giveup_buy_tv.setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                        this@MemberCenterActivity.finish()
                    }

                }

            })
            .build()
        dialog.show(supportFragmentManager, "member_buy_tips")
    }

    /**
     * An event with code 1204 reloads the current url, which by then includes any source_channel
     * query added in initWebView.
     */
    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        if (event.a() == 1204){
            loadUrl(url)
        }
    }

    /**
     * Always true for this screen, which uses its own MPActionBar inside the layout.
     */
    override fun hideActionBar(): Boolean {
        return true
    }


    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onResume", true);
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onResume", false);

    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onStart", true);
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onStart", false);

    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onRestart", true);
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.main.page.MemberCenterActivity", "onRestart", false);

    }


    /**
     * Bridge plugin for the member page. In each onMessage overload the parent class answers
     * first, and a non-null result from it is returned unchanged.
     */
    inner class MemberCenterActivityPlugin : OldBridgeCompatPlugin() {
        /**
         * Set on a received error and cleared when a page starts loading.
         */
        private var isError: Boolean = false

        override fun onMessage(id: String, data: Any?): Any? {
            var result = super.onMessage(id, data)
            if (result != null)
                return result
            when (id) {
                "onProgressChanged" -> {
                    findViewById<ObservableWebViewNew>(R.id.webview).onProgressChanged(data as Int)
                    return null
                }

                "onReceivedTitle" -> return null

                "onReceivedError" -> {
                    // A null payload is ignored. If a key is missing, the JSONException is
                    // swallowed and the web view is not told of the error.
                    val errorJobject = data as org.json.JSONObject?
                    if (errorJobject == null)
                        return null
                    isError = true
                    try {
                        findViewById<ObservableWebViewNew>(R.id.webview).onReceivedError(
                            errorJobject.getInt("errorCode"), errorJobject.getString("description"),
                            errorJobject.getString("url")
                        )
                    } catch (e: JSONException) {
                    }

                    return null
                }

                "onPageStarted" -> {
                    isError = false
                    findViewById<ObservableWebViewNew>(R.id.webview).onPageStarted()
                    return null
                }

                "onPageFinished" -> {
                    // A null page address is passed on as an empty string.
                    val url = if (data == null) "" else data.toString()
                    findViewById<ObservableWebViewNew>(R.id.webview).onPageFinished(url)
                    return null
                }
                else -> {}
            }
            return null
        }

        override

        fun onMessage(id: String, data1: Any, data2: Any): Any? {
            var result = super.onMessage(id, data1, data2)
            if (result != null)
                return result

            when (id) {
                "onScrollChanged" -> {
                    // Scroll only changes the action bar background when the channel is set and is
                    // not "1111Activity". The message returns 0 in every case, so the parent's
                    // null means unhandled while this means handled.
                    if (sourceChannel.isNotEmpty() && sourceChannel != "1111Activity"){
                        this@MemberCenterActivity.onScroll(data1 as Int, data2 as Int);
                    }
                    return 0
                }
                else -> {}
            }
            return null
        }

        override fun execute(data: String?, callbackId: String?): Boolean {
            // If parsing gives null, the !! throws, the catch below logs it, and execute returns
            // false.
            val bridgeData = BridgeData.parse(data)
            try {
                if ("gotoMemberCharge" == bridgeData!!.action) {
                    // The value of bct.a().P() is recorded before the charge screen opens. The
                    // success dialog is flagged only when it was false then and is true after an
                    // OK result.
                    val isTypeTwo = bct.a().P()
                    val bundle = Bundle()
                    // Forwards the bridge params as a JSON string under goods_info, along with the
                    // source channel.
                    bundle.putString("goods_info", JSON.toJSONString(bridgeData.params))
                    bundle.putString("source_channel", sourceChannel)
                    RouterWrapper.startActivityForCallBack(this@MemberCenterActivity,
                            "/user/charge", bundle, object : ActivityResultCallback {
                        override fun onResult(result: ActivityResult?) {
                            if (result != null && result.resultCode == Activity.RESULT_OK) {
                                if (url.isNotEmpty()){
                                    loadUrl(url)
                                }
                                if (!isTypeTwo && bct.a().P()) {
                                    shouldShowMemberDialog = true
                                }
                            }
                        }
                    })
                    return true
                } else if ("gotoMemberManage" == bridgeData.action) {
                    val isTypeTwo = bct.a().P()
                    val bundle = Bundle()
                    // Works like the charge branch, but opens the manage route with a fixed
                    // payment_channel and no goods or channel data.
                    bundle.putString("payment_channel", "full_gllx")
                    RouterWrapper.startActivityForCallBack(this@MemberCenterActivity,
                            "/user/vipcenter/manage", bundle, object : ActivityResultCallback {
                        override fun onResult(result: ActivityResult?) {
                            if (result != null && result.resultCode == Activity.RESULT_OK) {
                                if (url.isNotEmpty()){
                                    loadUrl(url)
                                }
                                if (!isTypeTwo && bct.a().P()) {
                                    shouldShowMemberDialog = true
                                }
                            }
                        }
                    })
                    return true
                } else if ("trackerSourcePage" == bridgeData.action) {
                    val data = bridgeData.params
                    if (data != null){

                        val sourcePage = data["sourcePage"] as? String
                        this@MemberCenterActivity.mViewId = sourcePage ?: this@MemberCenterActivity.javaClass.simpleName

                        val fromPage = "{\"fromPage\": \"${UmengTracker.fromPage}\"}"
                        genCallBackFunc(callbackId).onCallBack(fromPage)
                    }
                    // Returns true even when params is null, in which case no callback is sent.
                    return true
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Unknown actions, and any action whose handling threw, return false.
            return false
        }
    }
}
