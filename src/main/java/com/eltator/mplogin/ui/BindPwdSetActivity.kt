/*
 * Collects a new password for the phone number passed in the launching intent and forwards it to
 * the verification-code screen. initView sets up the views and a text watcher that enables the
 * button once the field has text. Tapping the button runs actionOK, which validates the trimmed
 * text through isMatcherFinded and either routes on with the transformed password or shows an
 * error toast.
 */
package com.eltator.mplogin.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.R
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import java.util.regex.Pattern

/**
 * 密码设置页面
 */
class BindPwdSetActivity : AbstractBaseActivity() {
    private lateinit var backLayout: RelativeLayout
    private lateinit var centerTv: TextView
    private lateinit var et: EditText
    private lateinit var setPwsBtn: LoginWaitButton
    /**
     * Requires 8 to 16 characters in the range 0x21 to 0x7e (printable ASCII without space),
     * including at least one letter and one digit; "abc12345" passes and "abcdefgh" fails.
     */
    private val patternStr = "^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7e]{8,16}$"
    private var phoneNum = ""
    override fun getContentViewID(): Int {
        return R.layout.activity_input_bind_pwd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        SlideCheckDialog.initLoadHtml(this)

        phoneNum = intent.getStringExtra("phoneNum")
        centerTv = findViewById(R.id.text_title) as TextView
        centerTv.text = "输入新密码"
        centerTv.visibility = View.VISIBLE
        backLayout = findViewById(R.id.button_back_iv_text) as RelativeLayout
        backLayout.visibility = View.VISIBLE
        backLayout.setOnClickListener { onBackPressed() }
        et = findViewById<EditText>(R.id.account_login_input_phone_et)
        setPwsBtn = findViewById<LoginWaitButton>(R.id.account_setpwd_btn)
        // The button label depends only on whether a "psw" extra is present, and the button stays
        // disabled until the watcher sees text.
        if (!intent.extras!!.containsKey("psw")) {
            setPwsBtn.setTextAndShowLoading("完成", false)
        } else {
            setPwsBtn.setTextAndShowLoading("确认", false)
        }
        setPwsBtn.isEnabled = false
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                val isNonEmpty = str.isNotEmpty()
                // When an edit starting past position 15 leaves text the pattern rejects, the text
                // is cut back to its first start characters. For example, typing a 17th character
                // at start 16 cuts the text back to 16 characters.
                if (!isMatcherFinded(patternStr, str) && start > 15) {
                    val substring = str.substring(0, start)
                    et.setText(substring)
                    et.setSelection(start)
                }
                // Only emptiness drives the button here; the pattern itself is checked when the
                // button is tapped.
                setPwsBtn.isEnabled = isNonEmpty
                setPwsBtn.setButtonEnabled(isNonEmpty)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        setPwsBtn.setOnClickListener { actionOK(it) }
    }

    private fun actionOK(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
        val input = et.text.toString().trim()
        // The text is trimmed before this check, so leading or trailing spaces never reach the
        // pattern.
        if (isMatcherFinded(patternStr, input)) {
            ARouter.getInstance()
                    .build("/mine/account/verificationcode")
                    .withString("psw", LoginAuthService.transPassword(input))
                    .withString("phoneNum", phoneNum)
                    .withInt("verifyFrom", 13)
                    .navigation()
        } else {
            ErrorToast.showToast(this, "密码不能小于8位，必须包含数字和字母")
        }
    }

    /**
     * Compiles the pattern on each call; because the pattern is anchored with ^ and $, find
     * behaves as a whole-string match.
     */
    fun isMatcherFinded(patternStr: String, input: CharSequence): Boolean {
        val pattern = Pattern.compile(patternStr)
        val matcher = pattern.matcher(input)
        return matcher.find()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
