/*
 * Shows a paid-reading notice page in a web view and lets the user accept it through a confirm
 * button gated by a checkbox, finishing with RESULT_OK when acceptance succeeds. onCreate wires
 * the action bar, checkbox and web view, loads the page, then calls checkVerifyResult, which
 * re-reads the verification state and relabels the button. The confirm click branches on the
 * AccountPrefs authorization flag: an authorized account submits and finishes at once. Otherwise
 * the server state is read again and, if still unverified, the /live/authorize screen is opened
 * and its OK result completes the same steps. Web view events reach the page's loading and error
 * UI through OriginPlugin, which loadConfig registers.
 */
package com.eltator.ivwen.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.mvvm2.ui.MPActionBar
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.e

class PaidWebViewActivity : BaseExplorerActivity(), View.OnClickListener {

    var mpActionBar: MPActionBar? = null
    var titleText: TextView? = null
    /**
     * Set in onCreate before the first load, and read again by the error listener so that retries
     * reload the same address.
     */
    var url = ""
    lateinit var vCheckbox: CheckBox //复选框
    lateinit var vConfirm: TextView   //确认按钮
    lateinit var mWebView: ObservableWebViewNew

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_paid_webview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An intent extra named url takes priority; without it, the address comes from
        // ConfigSpUtils under the user_agreement_url key.
        url = intent.getStringExtra("url")
                ?: ConfigSpUtils.getInstance().o("user_agreement_url")
        // The left listener routes the back arrow to onBackPressed, and the title argument is the
        // notice heading.
        mpActionBar = ActionBarController.buildWithRightColor(
                this,
                R.id.v_actionbar_root,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@PaidWebViewActivity.onBackPressed()
                    }
                }, "", "付费阅读须知", null, "", 0
        )
        mpActionBar?.inflate()
        titleText = mpActionBar?.findView(R.id.ui_mvvm_actionbar_area_title_txt) as TextView?
        vCheckbox = findViewById(R.id.v_checkbox)
        vConfirm = findViewById(R.id.v_confirm)

        mWebView = findViewById(R.id.webview)

        // Confirm starts enabled only if the checkbox is already checked, and the listener below
        // keeps the enabled state equal to the checked state, so the confirm branch of onClick is
        // reachable only after the box is ticked.
        vConfirm.setEnabled(vCheckbox!!.isChecked)
        // Clicks are passed through ClickUtils.disableReclick to this activity, so the confirm
        // handler is onClick below.
        vConfirm.setOnClickListener(ClickUtils.disableReclick(this))
        vCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            vConfirm.setEnabled(vCheckbox!!.isChecked)
        }

        // Attaches the explorer from the base activity. The error listener ignores failingUrl and
        // reloads the url field, so tapping the error view retries the same page.
        mWebView.injectExplorerView(explorer)
                .setEnableLoading(true)
                .setEnableProgress(false)
                .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                    override fun onClick(view: ExplorerView, v: View, failingUrl: String) {
                        loadUrl(this@PaidWebViewActivity.url)
                    }
                })
        loadUrl(url)

        // The label is set from the locally stored flag first, so the button has text before
        // checkVerifyResult's response arrives; that call makes the same choice again with the
        // fresh value.
        if (AccountPrefs.getInstance().isAccountAuthorized) {
            vConfirm.text = "同意并开启"
        } else {
            vConfirm.text = "同意并继续实名认证"
        }

        checkVerifyResult()
    }

    // Refreshes the stored verification flag from the server and updates the button text
    @SuppressLint("CheckResult")
    private fun checkVerifyResult() {
        // The is_verify entry under data overwrites the stored authorization flag before the label
        // is chosen. Error and completion handlers are empty, so on failure the label from
        // onCreate stays. The subscription is kept in compositeDisposable.
        MPApplication.getInstance().appComponent().api().a(ays::class.java).J(JSONObject()).compose(ApiResultTransformer(false))
            .subscribe({ value ->
                AccountPrefs.getInstance().setAccountAuthorization(value.getJSONObject("data", true).e("is_verify", true))
                if (AccountPrefs.getInstance().isAccountAuthorized) {
                    vConfirm.text = "同意并开启"
                } else {
                    vConfirm.text = "同意并继续实名认证"
                }
            }, { }, { }, { d ->
                compositeDisposable.add(d)
            })
    }

    override fun loadConfig() {
        super.loadConfig()

        // The field is lateinit, so it is assigned here. Adding it to pluginEntries under the name
        // OriginPlugin is how onMessage below gets called.
        originPlugin = OriginPlugin()
        pluginEntries.add(PluginEntry("OriginPlugin", originPlugin))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_confirm -> {
                // This branch relies on the cached flag alone, so an account already marked
                // authorized skips any server check.
                if (AccountPrefs.getInstance().isAccountAuthorized) {
                    // Already verified: submit the agreement and store both flags
                    MPApplication.getInstance().appComponent().api().a(ays::class.java).K(JSONObject().apply {
                        put("type", 1)
                    }).subscribe()
                    AccountPrefs.getInstance().setAccountAuthorization(true)
                    AccountPrefs.getInstance().setArticlePaidState(true)
                    // Callers receive RESULT_OK with authorization_state set to success. The
                    // subscribe() call above has no handlers, so finishing does not wait for it.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("authorization_state", "success")
                    })
                    this@PaidWebViewActivity.finish()
                } else {
                    // Unlike checkVerifyResult, this call passes true to ApiResultTransformer. If
                    // data/is_verify is true, the same submit, flag and finish steps as the
                    // authorized branch run; otherwise the user is sent to the authorization
                    // screen.
                    MPApplication.getInstance().appComponent().api().a(ays::class.java).J(JSONObject()).compose(ApiResultTransformer(true))
                        .subscribe({ it ->
                            if (it.getJSONObject("data", true).e("is_verify", true)) {
                                MPApplication.getInstance().appComponent().api().a(ays::class.java).K(JSONObject().apply {
                                    put(
                                        "type",
                                        1
                                    )
                                }).subscribe()
                                AccountPrefs.getInstance().setAccountAuthorization(true)
                                AccountPrefs.getInstance().setArticlePaidState(true)
                                setResult(Activity.RESULT_OK, Intent().apply {
                                    putExtra("authorization_state", "success")
                                })
                                this@PaidWebViewActivity.finish()
                            } else {
                                // The result comes back through the AvoidOnResultHelper callback
                                // below rather than onActivityResult. The source extra carries a
                                // notice saying that paid reading requires real-name verification
                                // by face recognition.
                                RouterWrapper.startActivityForResult(
                                    this,
                                    "/live/authorize",
                                    Bundle().apply {
                                        putString(
                                            "source", "根据国家法律规定，付费阅读必须实名认证（需要通过面部识别进行认证），点击【开始认证】只需" +
                                                    "1分钟完成认证，赶快认证吧"
                                        )
                                    }, object : AvoidOnResultHelper.ResultCallback {
                                        @SuppressLint("CheckResult")
                                        override fun onResult(resultCode: Int, data: Intent?) {
                                            // Only RESULT_OK continues; any other code leaves this
                                            // screen open with the notice unaccepted. Here the
                                            // authorize screen's data intent is passed on as is,
                                            // instead of a new intent with authorization_state.
                                            if (resultCode == Activity.RESULT_OK) {
                                                MPApplication.getInstance().appComponent().api().a(ays::class.java)
                                                    .J(JSONObject()).subscribe()
                                                MPApplication.getInstance().appComponent().api().a(ays::class.java).K(
                                                    JSONObject().apply {
                                                        put("type", 1)
                                                    }).subscribe()
                                                AccountPrefs.getInstance().setAccountAuthorization(true)
                                                AccountPrefs.getInstance().setArticlePaidState(true)
                                                setResult(Activity.RESULT_OK, data)
                                                this@PaidWebViewActivity.finish()
                                            }
                                        }
                                    })
                            }
                        }, { }, { }, { d ->
                            compositeDisposable.add(d)
                        })
                }

            }
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    lateinit var originPlugin: OriginPlugin

    /**
     * Each bridge message is offered to BridgeCompatPlugin first, and a non-null reply from super
     * ends handling. Otherwise page events are forwarded by id to mWebView.
     */
    inner class OriginPlugin : BridgeCompatPlugin() {
        /**
         * Set on onReceivedError and cleared on the next onPageStarted, so it describes only the
         * current load.
         */
        var isError = false
        override fun onMessage(id: String, data: Any): Any? {
            var callback: Any? = super.onMessage(id, data)
            if (callback != null) {
                return callback
            }
            when (id) {
                "onPageStarted" -> {
                    mWebView.onPageStarted()
                    isError = false
                }
                "onPageFinished" -> {
                    mWebView.onPageFinished(data.toString())
                }
                "onProgressChanged" -> {
                    // data is cast to Int, and any other type throws ClassCastException here.
                    mWebView.onProgressChanged((data as Int))
                }
                "onReceivedError" -> {
                    // The cast expects org.json.JSONObject, not the fastjson JSONObject imported
                    // above. A missing errorCode, description or url key throws inside the try;
                    // the catch drops it, so onReceivedError is not called for that event.
                    val jsonObject = data as org.json.JSONObject
                    isError = true
                    try {
                        mWebView.onReceivedError(
                            jsonObject.getInt("errorCode"),
                            jsonObject.getString("description"),
                            jsonObject.getString("url")
                        )
                    } catch (ex: java.lang.Exception) {
                    }
                }
                "onReceivedTitle" -> {
                    // the page title is not shown
                }
            }
            // Null is returned for every id handled here, including unknown ids.
            return null
        }
    }
}
