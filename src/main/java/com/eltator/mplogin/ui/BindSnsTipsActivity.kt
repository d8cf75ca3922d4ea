package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * The account (phone, WeChat, QQ or Weibo) being bound already belongs to another user: shows
 * that user (data: the server's check_result, with "result", "suggestion" and "user") and lets the
 * user bind it here anyway (the bind again with is_forced 1) or give up. Ends with RESULT_OK when
 * the bind went through.
 */
class BindSnsTipsActivity : AbstractBaseActivity() {
    private var bindType = SnsType.ACCOUNT.value()
    private var bindParam = JSONObject()
    private var fromOneKeyBindPhone = false
    private lateinit var continueActionBtn: LoginWaitButton

    override fun getContentViewID(): Int = R.layout.activity_bindsns_tips_layout

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindType = intent.getIntExtra("bindType", SnsType.ACCOUNT.value())
        fromOneKeyBindPhone = intent.getBooleanExtra("fromOneKeyBindPhone", false)
        bindParam = intent.getStringExtra("bindparam")?.let { JSONObject.parseObject(it) } ?: JSONObject()
        val checkResult = intent.getStringExtra("data")?.let { JSONObject.parseObject(it) } ?: JSONObject()
        val user = checkResult.getJSONObject("user") ?: JSONObject()

        findViewById<TextView>(R.id.text_title).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_actionbar_back_text).visibility = View.GONE
        findViewById<TextView>(R.id.bind_tips_top_tv).text = Html.fromHtml(SafeJsonGetters.a(checkResult, "result", true))
        findViewById<TextView>(R.id.bind_tips_bottom_tv).text = Html.fromHtml(SafeJsonGetters.a(checkResult, "suggestion", true))
        findViewById<TextView>(R.id.bind_tips_name_tv).text = Html.fromHtml(SafeJsonGetters.a(user, "nickname", true))
        findViewById<AvatarView>(R.id.iv_avatar).showAvatar(SafeJsonGetters.a(user, "head_img_url", true), SafeJsonGetters.a(user, "bedge_img_url", true), AvatarView.Diameter.WIDTH_70)
        findViewById<View>(R.id.continue_bind_account_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.account_register_photo_ll).visibility = View.VISIBLE

        continueActionBtn = findViewById(R.id.continueActionBtn)
        continueActionBtn.setTextAndShowLoading("继续绑定", false)
        continueActionBtn.setOnClickListener { bindAnyway() }
        findViewById<View>(R.id.cancelBindOrUnTv).setOnClickListener { giveUp() }
        findViewById<View>(R.id.button_back_iv_text).setOnClickListener { giveUp() }
    }

    override fun onBackPressed() {
        giveUp()
    }

    private fun giveUp() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun bindAnyway() {
        continueActionBtn.setLoading(true)
        bindParam["is_forced"] = 1
        val listener = object : LoginAuthService.BindSnsListener {
            override fun onBindSnsSuccess(jsonObject: JSONObject) {
                continueActionBtn.setLoading(false)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onBindSnsNeedConfirmed(jsonObject: JSONObject, params: JSONObject) {
                continueActionBtn.setLoading(false)
                ErrorToast.showErrorCode(this@BindSnsTipsActivity, 9000)
            }

            override fun onBindSnsFailed(errorCode: Int) {
                continueActionBtn.setLoading(false)
                ErrorToast.showErrorCode(this@BindSnsTipsActivity, errorCode)
            }
        }
        if (fromOneKeyBindPhone && bindParam.containsKey("key_token")) {
            LoginAuthService.oneKeyBindPhone(bindParam, compositeDisposable, listener)
        } else {
            LoginAuthService.bindSns(bindParam, compositeDisposable, listener)
        }
    }

    companion object {
        fun start(activity: Activity, snsType: Int, isFullScreenBind: Boolean, isFromAccountSafe: Boolean, checkData: JSONObject,
                  param: JSONObject, fromOneKeyBindPhone: Boolean, growthData: String, requestCode: Int) {
            val intent = Intent(activity, BindSnsTipsActivity::class.java)
            intent.putExtra("bindType", snsType)
            intent.putExtra("isFullScreenBind", isFullScreenBind)
            intent.putExtra("isFromAccountSafe", isFromAccountSafe)
            intent.putExtra("data", checkData.toJSONString())
            intent.putExtra("bindparam", param.toJSONString())
            intent.putExtra("fromOneKeyBindPhone", fromOneKeyBindPhone)
            intent.putExtra("growthData", growthData)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
