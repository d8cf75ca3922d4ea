/*
 * Starts password recovery by requesting an SMS code for a typed phone number. The get-code button
 * stays disabled until the input, after LoginAuthService.replaceBlank, has at least 11 characters.
 * A tap sends device id, phone number and type 1 through LoginAuthService, and on success opens
 * VerificationCodeActivity with ACCOUNT_FORGET_PWD. The area row opens PickActivity under
 * REQUEST_AREA, whose result rewrites the prefix label, while any other request that returns
 * RESULT_OK is passed back to the caller and this screen finishes.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import com.umeng.apm.monitor.AccountSpUtils

class ForgetPwdActivity : AbstractBaseActivity(), View.OnClickListener {
    private lateinit var closeLayout: RelativeLayout
    private lateinit var backLayout: RelativeLayout
    private lateinit var accountLoginInputPhoneEt: EditText
    private lateinit var accountLoginAreaTxt: TextView
    private lateinit var getCodeBtn:LoginWaitButton
    private var isBindPhone:Boolean=false
    /**
     * Passed as the last argument to VerificationCodeActivity.startVerifyCodeActivity when the
     * code is sent.
     */
    val ACCOUNT_FORGET_PWD = 1
    private lateinit var accountLoginArea:View
    override fun getContentViewID(): Int {
        return R.layout.activity_forgetpwd_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }



    private fun initView() {
        SlideCheckDialog.initLoadHtml(this)
        backLayout = findViewById(R.id.left_click_layout)
        closeLayout = findViewById(R.id.left_close_layout)
        accountLoginInputPhoneEt = findViewById(R.id.account_login_input_phone_et)
        accountLoginArea =findViewById(R.id.account_login_input_phone_area)
        accountLoginAreaTxt =findViewById(R.id.account_login_input_phone_area_code)
        accountLoginArea.setOnClickListener(this)
        backLayout.visibility = View.VISIBLE
        closeLayout.visibility = View.GONE
        getCodeBtn =findViewById(R.id.account_safe_getcode_btn)
        // The field starts empty, so the button starts disabled until onTextChanged sees enough
        // characters.
        getCodeBtn.setTextAndShowLoading("获取验证码",false)
        getCodeBtn.isEnabled = false

        val accountSp = AccountSpUtils.getInstance()
        this.isBindPhone = accountSp.hasPhone() && accountSp.phone.isNotEmpty()
    }

    private fun initListener() {
        accountLoginInputPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                accountLoginInputPhoneEt.run {
                    val phone = LoginAuthService.replaceBlank(text.toString())
                    // Uses the text after LoginAuthService.replaceBlank; for example, 11
                    // characters left enable the button and 10 keep it disabled.
                    getCodeBtn.isEnabled = !(phone.isEmpty() || phone.length < 11)
                    getCodeBtn.setButtonEnabled( !(phone.isEmpty() || phone.length < 11))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        getCodeBtn.setOnClickListener(this)
        closeLayout.setOnClickListener(this)
        backLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_click_layout -> {
                finish()
            }
            R.id.account_safe_getcode_btn ->{
                // Disabled before the request so repeated taps cannot send more than one request
                // at once; both onSuccess and onError enable it again.
                getCodeBtn.isEnabled = false
                getCodeBtn.setLoading(true)
                getSmsCode(1)
            }
            R.id.account_login_input_phone_area -> {
                val intent = Intent(this, PickActivity::class.java)
                startActivityForResult(intent, REQUEST_AREA)
            }
        }
    }


    private fun getSmsCode(smsFetchType: Int) {
        // Only a non-"+86" label is prepended: "+852" with "9123 4567" gives "+85291234567", while
        // "+86" sends the stripped number alone.
        val phoneNum = if (accountLoginAreaTxt.text.toString() != "+86") {
            accountLoginAreaTxt.text.toString() +
                    LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString())
        } else {
            LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString())
        }
        val jsonObj = JSONObject()
        jsonObj["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance());
        jsonObj["phone_num"] = phoneNum
        // The only call site passes 1, so this screen always requests type 1.
        jsonObj["type"] = smsFetchType
        LoginAuthService.getSmsCode(
            jsonObj,
            compositeDisposable,
            object : ResultCallbacks.ResultListener<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    getCodeBtn.setLoading(false)
                    getCodeBtn.isEnabled = true

                    // The button is reset first, so it is usable again when the user returns from
                    // the verification screen.
                    runOnUiThread {
                        VerificationCodeActivity.startVerifyCodeActivity(
                            this@ForgetPwdActivity,
                            phoneNum,
                            1,
                            "",
                            ACCOUNT_FORGET_PWD
                        )
                    }
                }

                // The error code is not used; the button is only restored so the user can retry.
                override fun onError(error: Int) {
                    getCodeBtn.setLoading(false)
                    getCodeBtn.isEnabled = true
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_AREA -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // Falls back to 86 when data or the extra is missing; a returned country_code of
                // 44 sets the label to "+44", which getSmsCode then prepends.
                accountLoginAreaTxt.text = "+" + (data?.extras?.getInt("country_code", 86) ?: 86)
            }
            else -> {
                // Any other request, such as one started from the verification flow, that ends
                // with RESULT_OK closes this screen and reports RESULT_OK to its own caller; other
                // result codes leave it open.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }


    }

    override fun hideActionBar(): Boolean {
        return true
    }

    companion object{

        /**
         * Request code that lets onActivityResult tell PickActivity results apart from every other
         * result.
         */
        private const val REQUEST_AREA = 0x77

    }
}
