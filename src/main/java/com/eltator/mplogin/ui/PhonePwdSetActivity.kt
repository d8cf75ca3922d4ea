/*
 * Lets a user set a new password after phone verification, then finishes with RESULT_OK. The
 * companion starter passes the phone number and verification code as extras, and initView reads
 * them back. submitPassword checks the password format, then calls forgetPws. If that result has
 * is_risk == 1, a slide check dialog runs first, and its session id is used to log in and save the
 * login info before finishing. The button's loading and enabled state is set before each request
 * and restored in most callback branches.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.slidecheckdialog.OnSlideCheckListener
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import java.util.regex.Pattern

/**
 * 设置密码
 */
class PhonePwdSetActivity : AbstractBaseActivity() {
    private var backLayout: RelativeLayout? = null
    private var closeLayout: RelativeLayout? = null

    private var phoneEditText: EditText? = null
    private var setPwdButton: LoginWaitButton? = null
    /**
     * Anchored 8–16 chars from 0x21–0x7e (printable ASCII, no space), needing at least one letter
     * and one digit. For example "abc12345" passes, "abcdefgh" fails for lacking a digit and "ab
     * 12345" fails on the inner space.
     */
    private val passwordPattern = "^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7e]{8,16}$"

    /**
     * Both come from the intent extras in initView and go unchanged to forgetPws.
     */
    private var phoneNum = ""
    private var verifyCode = ""

    override fun getContentViewID(): Int {
        return R.layout.activity_input_new_pwd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        SlideCheckDialog.initLoadHtml(this)
        // These keys must match the ones written by startPhonePwdSetActivity.
        phoneNum = intent.getStringExtra("phoneNum")
        verifyCode = intent.getStringExtra("verifycode")
        backLayout = findViewById(R.id.left_click_layout) as RelativeLayout
        closeLayout = findViewById(R.id.left_close_layout) as RelativeLayout
        phoneEditText = findViewById(R.id.account_login_input_phone_et) as EditText
        setPwdButton = findViewById(R.id.account_setpwd_btn) as LoginWaitButton
        // Starts with the label and no spinner, disabled until the field has text.
        setPwdButton!!.setTextAndShowLoading("完成", false)
        setPwdButton!!.setEnabled(false)
        phoneEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only emptiness gates the button; the format check waits for submit.
                var isNotEmpty = phoneEditText!!.text.toString().length !== 0
                setPwdButton!!.setEnabled(isNotEmpty)
                setPwdButton!!.setButtonEnabled(isNotEmpty)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        setPwdButton!!.setOnClickListener { v -> submitPassword(v) }
        backLayout!!.visibility = View.GONE
        closeLayout!!.visibility = View.VISIBLE
        // Finishing here without setResult returns RESULT_CANCELED to the caller.
        closeLayout!!.setOnClickListener { v -> finish() }
    }

    /**
     * 提交密码，进入登录状态
     */
    private fun submitPassword(v: View) {
        // Hides the keyboard using the clicked view's window token before validating.
        var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
        var password = phoneEditText!!.text.toString().trim()
        // A bad password returns before the loading state is set, so the button stays usable.
        if (!isMatcherFinded(passwordPattern, password)) {
            ErrorToast.showToast(this, "密码不能小于8位，必须包含数字和字母")
            return
        }
        // Shows loading and disables the button to block repeat taps while the request is
        // outstanding.
        setPwdButton!!.setLoading(true)
        setPwdButton!!.setEnabled(false)

        // The password is sent through transPassword, and the same transform is reused for the
        // follow-up login. Requests are added to compositeDisposable.
        LoginAuthService.forgetPws(phoneNum, verifyCode, LoginAuthService.transPassword(password), compositeDisposable, object : ResultCallbacks.ResultListener<UserLoginInfo> {
            override fun onSuccess(userLoginInfo: UserLoginInfo?) {
                // A risk flag means a slide check and an explicit login are needed; a null result
                // or any other flag goes to the else branch and finishes.
                if (userLoginInfo != null && userLoginInfo.is_risk == 1) {
                    SlideCheckDialog.newInstance(JSONObject())
                            .onSlideCheck(object : OnSlideCheckListener{
                                override fun onSuccess(sessionId: String) {
                                    if (!TextUtils.isEmpty(sessionId)) {
                                        // Logs in with the userId from the forgetPws result and
                                        // the session id from the slide check.
                                        LoginAuthService.loginByAccount(userLoginInfo.userId, LoginAuthService.transPassword(password),
                                                sessionId, compositeDisposable, object : ResultCallbacks.ResultListener<UserLoginInfo> {
                                            override fun onSuccess(userLoginInfo: UserLoginInfo?) {
                                                if (userLoginInfo != null) {
                                                    // If the login result is null or still flagged,
                                                    // nothing is saved and the activity stays open with
                                                    // the button restored.
                                                    if (userLoginInfo.is_risk != 1) {
                                                        LoginAuthService.saveUserLoginInfo(userLoginInfo, object : ResultCallbacks.ResultListener<UserLoginInfo>{
                                                            override fun onSuccess(userLoginInfo: UserLoginInfo?) {
                                                                // Puts "showexit" = true on the activity's own
                                                                // launch intent and returns that intent as the
                                                                // result data.
                                                                setResult(Activity.RESULT_OK, intent.putExtra("showexit", true))
                                                                finish()
                                                            }

                                                            override fun onError(errorCode: Int) {
                                                                ErrorToast.showErrorCode(this@PhonePwdSetActivity, errorCode)
                                                            }

                                                        })
                                                    }
                                                }
                                                // Runs right after saveUserLoginInfo is started,
                                                // without waiting for its outcome.
                                                setPwdButton!!.setLoading(false)
                                                setPwdButton!!.setEnabled(true)
                                            }

                                            override fun onError(errorCode: Int) {
                                                setPwdButton!!.setLoading(false)
                                                setPwdButton!!.setEnabled(true)
                                                ErrorToast.showErrorCode(this@PhonePwdSetActivity, errorCode)
                                            }

                                        })
                                    } else {
                                        // An empty session id skips the login and only restores
                                        // the button.
                                        setPwdButton!!.setLoading(false)
                                        setPwdButton!!.setEnabled(true)
                                    }
                                }

                            }).show(supportFragmentManager, "slide")
                } else {
                    setPwdButton!!.setLoading(false)
                    setPwdButton!!.setEnabled(true)
                    // This branch finishes without calling loginByAccount or saveUserLoginInfo
                    // here.
                    setResult(Activity.RESULT_OK, intent.putExtra("showexit", true))
                    finish()
                }
            }

            override fun onError(errorCode: Int) {
                setPwdButton!!.setLoading(false)
                setPwdButton!!.setEnabled(true)
                ErrorToast.showErrorCode(this@PhonePwdSetActivity, errorCode)
            }
        })
    }

    /**
     * 验证输入合法性
     */
    fun isMatcherFinded(patternStr: String, input: CharSequence): Boolean {
        // Compiles the pattern on every call. Because passwordPattern is anchored with ^ and $,
        // find() only succeeds when the whole input matches.
        val p = Pattern.compile(patternStr)
        val m = p.matcher(input)

        return m.find()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Callers match requestCode in onActivityResult. Success returns RESULT_OK with the
         * "showexit" extra.
         */
        fun startPhonePwdSetActivity(activity: Activity, phoneNum: String, verifycode: String, requestCode: Int) {
            var intent = Intent(activity, PhonePwdSetActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("verifycode", verifycode)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
