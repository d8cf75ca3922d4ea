/*
 * Screen for entering a new phone number and requesting an SMS verification code for it. onCreate
 * must run initView, showOldPhoneNum and initListener in that order, because the later two use
 * views that initView looks up. A text watcher enables the code button once the field holds
 * non-blank input. A click sends the number, with the area prefix when it isn't +86, through
 * getSmsCode, and success opens the verification screen. The country picker result under request
 * 119 changes the prefix, and any other successful result closes this screen with RESULT_OK.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mplogin.R
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mplogin.ui.chooser.country.PickActivity
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class BindPhoneSnsActivity : AbstractBaseActivity(), View.OnClickListener {

    private lateinit var accountLoginInputPhoneEt: EditText
    private lateinit var getCodeBtn: LoginWaitButton
    private lateinit var backTextView: TextView
    private lateinit var backLayout: RelativeLayout
    private lateinit var centerTv: TextView
    //当前手机号提示
    private lateinit var oldNum: TextView
    private lateinit var accountLoginArea: View
    private lateinit var accountLoginAreaTxt: TextView
    //   绑定手机号 或 更换手机号标识
    private var isBindPhone = false
    /**
     * Passed as the last argument when opening BindPhoneSnsVerifyCodeActivity after a successful
     * SMS request.
     */
    val ACCOUNT_SAFE_BINDPHONE = 1

    override fun getContentViewID(): Int {
        return R.layout.activity_bindphone_sns_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // 统计页面展示
        GrowthEventTracker.a().a(
            "phone_login", "show", JSONObject().apply {
                put("source", "safe")
            }.toJSONString()
        )
        // The lateinit views are assigned here. Calling the next two methods before this one would
        // throw UninitializedPropertyAccessException.
        initView()
        showOldPhoneNum()
        initListener()
    }


    private fun initView() {
        accountLoginArea = findViewById(R.id.account_login_input_phone_area)
        accountLoginArea.setOnClickListener(this)
        accountLoginAreaTxt = findViewById(R.id.account_login_input_phone_area_code)
        oldNum = findViewById(R.id.bindphone_sns_old_phonenum_tv)
        centerTv = findViewById(R.id.text_title)
        backLayout = findViewById(R.id.button_back_iv_text)
        backTextView = findViewById(R.id.tv_actionbar_back_text)
        accountLoginInputPhoneEt = findViewById(R.id.account_login_input_phone_et)

        getCodeBtn = findViewById(R.id.account_safe_getcode_btn)
        // The button starts disabled and only the text watcher in initListener enables it, so an
        // empty field can't trigger a request.
        getCodeBtn.setTextAndShowLoading("获取验证码", false)

        getCodeBtn.setEnabled(false)
        centerTv.setText("绑定手机号")
        centerTv.setVisibility(View.VISIBLE)
        backTextView.setVisibility(View.VISIBLE)
        // Evaluated once at creation, so a change in bct state later in the screen's life doesn't
        // alter the SMS type.
        isBindPhone = bct.a().y() && bct.a()
            .x().length != 0
    }

    // 显示当前手机号
    private fun showOldPhoneNum() {
        // When y() is false the hint keeps whatever visibility the layout gives it.
        if (!bct.a().y()) {
            return
        }
        oldNum.setVisibility(View.VISIBLE)
        val spannableStringBuilder = SpannableStringBuilder("")
        //        遮盖
        var formatPhone: String = bct.a().x()
        // Only an 11-character value is masked. For example, "13812345678" becomes "138****5678",
        // while other lengths pass through unmasked before the 344 formatting.
        if (formatPhone.length == 11) {
            // 中间四位用 * 代替
            formatPhone = formatPhone.substring(0, 3) + "****" + formatPhone.substring(
                7, formatPhone.length
            )
        }
        formatPhone = LoginAuthService.phoneNum344Format(formatPhone)
        val spannableString = SpannableString(formatPhone)
        // The span exists only to style the number: dark text, no underline or shadow. Its empty
        // onClick makes a tap do nothing.
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                //设置文字颜色
                ds.color = Color.parseColor("#191919")
                // 去掉下划线
                ds.isUnderlineText = false
                // 去掉阴影和高亮色
                ds.clearShadowLayer()
                // LinkMovementMethod highlights a touched span with the view's highlight color,
                // and a transparent color hides that highlight.
                oldNum.highlightColor = resources.getColor(android.R.color.transparent)
            }

            override fun onClick(widget: View) {}
        }
        // The span covers the whole formatted number. SPAN_EXCLUSIVE_EXCLUSIVE keeps the text
        // appended after it unstyled.
        spannableString.setSpan(clickableSpan, 0, formatPhone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(SpannableString("当前手机号为 "))
        spannableStringBuilder.append(spannableString)
        spannableStringBuilder.append("，请输入新手机号")
        oldNum.setText(spannableStringBuilder)
        // Without this movement method the ClickableSpan would receive no touch events.
        oldNum.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initListener() {
        // 输入手机号后才可获取验证码
        accountLoginInputPhoneEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Reads the whole field rather than the callback arguments. Input that
                // replaceBlank reduces to empty keeps the button disabled.
                val phoneNum = LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString())
                val enable = phoneNum.isNotEmpty()
                getCodeBtn.isEnabled = enable
                getCodeBtn.setButtonEnabled(enable)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        getCodeBtn.setOnClickListener(this)
        backLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_back_iv_text -> onBackPressed()

            R.id.account_safe_getcode_btn -> {
                // The button is disabled while the request is in flight to block repeat taps. Both
                // getSmsCode callbacks re-enable it.
                getCodeBtn.setLoading(true)
                getCodeBtn.isEnabled = false
                getSmsCode(if (isBindPhone) 7 else 8)

                // 修改或者绑定的点击成功率
                GrowthEventTracker.a().a(
                    "phone_login", "hqyzm_click", JSONObject().apply {
                        put("source", "safe")
                    }.toJSONString()
                )

            }
            // The result comes back in onActivityResult under the same request code 119.
            R.id.account_login_input_phone_area -> startActivityForResult(Intent(this, PickActivity::class.java), 119)
            else -> {
            }
        }
    }

    /**
     * The back layout click is routed here too, so both ways of leaving run the same code.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        GrowthEventTracker.a().a("phone_login", "fh_click")
    }


    //  提交短信接口服务
    private fun getSmsCode(smsFetchType: Int) {
        // The +86 prefix is dropped and any other prefix is glued on. For example, "+852" with
        // "9123 4567" gives "+852" followed by replaceBlank's result for the typed text.
        val phone: String = if (accountLoginAreaTxt.text.toString() != "+86") accountLoginAreaTxt.text.toString() + LoginAuthService.replaceBlank(
            accountLoginInputPhoneEt.text.toString()
        ) else LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString())
        // 网络请求服务
        val obj = JSONObject()
        obj.put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.Companion.getInstance()))
        obj.put("phone_num", phone)
        // 绑定手机类型
        obj.put("type", smsFetchType)
        LoginAuthService.getSmsCode(
            obj, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
                override fun onSuccess(jsonObject: JSONObject?) {
                    getCodeBtn.setLoading(false)
                    getCodeBtn.isEnabled = true
                    // The verification screen receives the same combined phone string that was
                    // sent in the request, prefix included.
                    runOnUiThread { BindPhoneSnsVerifyCodeActivity.startBindPhoneSnsVerifyCodeActivity(this@BindPhoneSnsActivity, phone, ACCOUNT_SAFE_BINDPHONE) }
                }

                // The error code is ignored. The button is only restored so the user can retry.
                override fun onError(i: Int) {
                    getCodeBtn.setLoading(false)
                    getCodeBtn.isEnabled = true
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            119 -> if (resultCode == Activity.RESULT_OK) {
                // A missing country_code extra falls back to 86. For example, a pick of 852 shows
                // "+852", which getSmsCode then prepends.
                accountLoginAreaTxt.text = "+" + data?.extras?.getInt("country_code", 86)
            }

            else -> if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK under any request code other than 119 is passed on to this screen's
                // caller, and this screen closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * The screen uses its own title views, text_title and the back layout set up in initView.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
