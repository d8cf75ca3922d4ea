/*
 * Collects a free-text reason for lifting a block on one work, submits it, and closes with a
 * result for the caller. onInit reads the mask id and works type from the launching intent. It
 * wires the action bar's cancel and submit buttons and a help link, and fills growthData with a
 * type label that every tracker call reuses. submitUnblockDetail checks the reason's length, sends
 * mask_id, works_type and reason through ArticleWorksApi on the application executor, and handles
 * the reply on the main thread. Success or error code 1013 sets RESULT_OK and finishes, while
 * other errors show a toast and leave the form open.
 */
package com.eltator.ivwen.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.MiscUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RequestUnblockDetailActivity : AbstractBaseActivity(), View.OnClickListener {
    
    lateinit var etDetail: EditText
    lateinit var unBlockInfo: TextView
    /**
     * Needs a non-empty value: onInit finishes the activity when the intent has none, so
     * submitUnblockDetail can use maskId!!.
     */
    private var maskId: String? = null
    private var worksType: Int = WorksType.Article.value()
    /**
     * Holds only the type label set in onInit, and its JSON string is attached to each tracker
     * event sent from this screen.
     */
    private var growthData = JSONObject()
    override fun getContentViewID(): Int {
        return R.layout.editor_activity_request_unblock_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
    }

    fun onInit() {
        etDetail = findViewById(R.id.et_detail)
        unBlockInfo = findViewById(R.id.unblock_info)
        maskId = intent.getStringExtra("mask_id")
        worksType = intent.getIntExtra("works_type", 1)
        // A missing or empty mask_id ends the screen before any listener is set, so the action bar
        // is never inflated.
        if (TextUtils.isEmpty(maskId)){
            finish()
            return
        }
        // Article maps to article and Album to photo. Any other value, unknown ones included,
        // falls through to shortvideo.
        if(worksType == WorksType.Article.value()){
            growthData.put("type", "article")
        }else if(worksType == WorksType.Album.value()){
            growthData.put("type", "photo")
        }else{
            growthData.put("type", "shortvideo")
        }
        unBlockInfo.setOnClickListener(this)
        // The cancel handler hides the keyboard and goes back, and the submit handler starts
        // submission. Both log a tracker event after acting.
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar,
                View.OnClickListener {
                    KeyboardUtils.hideKeyboard(this)
                    onBackPressed()
                    GrowthEventTracker.a().a("unseal_reason", "jf_cancel_click", growthData.toJSONString())
                },
                "",
                "申请解封",
                View.OnClickListener {
                    submitUnblockDetail()
                    GrowthEventTracker.a().a("unseal_reason", "jf_button_click", growthData.toJSONString())
                }, "提交").inflate()
        // Caps typed input at 1000 characters, and submitUnblockDetail repeats the same cap before
        // sending.
        val lengthFilter = MiscUtils.createLengthFilter(1000)
        etDetail.filters = arrayOf(lengthFilter)
    }

    @SuppressLint("CheckResult")
    private fun submitUnblockDetail() {
        var reason = etDetail.text.toString()
        // Length counts every character, whitespace included. For example, 19 characters are
        // rejected with a toast and no request, while 20 pass.
        if (reason.length < 20){
            ErrorToast.showToast(this, "至少输入20字")
            return
        }
        if (reason.length > 1000){
            reason = reason.substring(0, 1000)
        }
        val apiService = MPApplication.instance().appComponent().api().a(ArticleWorksApi::class.java)
        val json = JSONObject().apply {
            put("mask_id", maskId!!)
            put("works_type", worksType)
            put("reason", reason)
        }
        // The request runs on the application executor and its result is observed on the main
        // thread. ApiResultTransformer and LoadingTransformer are applied before subscribing.
        apiService.D(json)
                .subscribeOn(Schedulers.from(MPApplication.instance().executor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(false))
                .compose(LoadingTransformer<JSONObject>(this))
                .subscribe(object : Consumer<JSONObject> {
                    override fun accept(result: JSONObject?) {
                        // RESULT_OK with no data marks a normal submission, unlike the 1013 path,
                        // which adds a code extra.
                        setResult(Activity.RESULT_OK)
                        KeyboardUtils.hideKeyboard(this@RequestUnblockDetailActivity)
                        ErrorToast.showToastWithLayout("解封申请已提交", R.drawable.toast_right_icon, Toast.LENGTH_LONG)
                        finish()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        // API errors other than 1013 show the throwable's message and keep the
                        // form open. Any error that is not an MPApiThrowable gets the generic
                        // network retry toast.
                        when (e) {
                            is MPApiThrowable -> {
                                // 1013: the work has already been unblocked
                                if (e.errorCode == 1013){
                                    val intent = Intent()
                                    intent.putExtra("code", e.errorCode)
                                    setResult(Activity.RESULT_OK, intent)
                                    KeyboardUtils.hideKeyboard(this@RequestUnblockDetailActivity)
                                    ErrorToast.showToast(MPApplication.instance(), "文章已经解封")
                                    finish()
                                }else{
                                    ErrorToast.showToast(MPApplication.instance(), e.message)
                                }
                            }
                            else -> {
                                ErrorToast.showToast(MPApplication.instance(), "提交失败，请检查网络后重试")
                            }
                        }
                    }
                })
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    /**
     * Only the unblock_info view is handled: it opens the general browser route with a help page
     * URL and logs a tracker event.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.unblock_info){
            ARouter.getInstance().build("/browser/general").withString("url", "https://www.help.example/unblock").navigation(this)
            GrowthEventTracker.a().a("unseal_reason", "Illegal_click", growthData.toJSONString())
        }
    }
}
