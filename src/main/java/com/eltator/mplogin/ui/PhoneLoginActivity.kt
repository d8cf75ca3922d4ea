/*
 * Collects a phone number, requests an SMS code and opens VerificationCodeActivity, in one of two
 * modes set by the loginType extra: phone login or phone binding. The static starters put
 * loginType, growthData and, if given, a bindParam JSON string into the intent, and initView reads
 * them back to set the titles and choose which top-left button shows. A text watcher turns the
 * get-code button on and off, onClick calls getSmsCode with type 5 in login mode and 8 otherwise,
 * and a successful send opens the verification screen for a result. When that screen returns
 * RESULT_OK, this screen passes it up and finishes. In bind mode, back and close run userBindCheck
 * instead of leaving directly, and that check may show a slide dialog before the screen finishes.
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
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mplogin.ui.chooser.country.PickActivity
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.slidecheckdialog.OnSlideCheckListener
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

open class PhoneLoginActivity : AbstractBaseActivity(), View.OnClickListener {
    /**
     * Mode of the screen; initView overwrites it from the intent, so this default only holds until
     * onCreate runs.
     */
    private var loginType = PHONE_LOGIN_TYPE
    private lateinit var backLayout: RelativeLayout
    private lateinit var closeLayout: RelativeLayout
    /**
     * Request code for VerificationCodeActivity; onActivityResult handles every code other than
     * 119 the same way, so this value only has to differ from 119.
     */
    private var REQUEST_CODE_VERIFY_CODE: Int = 9
    private lateinit var accountLoginInputPhoneEt: EditText
    private lateinit var getCodeBtn: LoginWaitButton
    /**
     * JSON string from the caller, parsed again at each use for its type field; an empty value
     * means no source data, and the click event then reports source 28.
     */
    private var growthData = ""
    private var mProgressUtils: ProgressUtils? = null
    private lateinit var actionTitle: TextView
    private lateinit var actionSubTitle: TextView
    private lateinit var accountLoginArea: View
    private lateinit var accountLoginNormal: View
    private lateinit var accountLoginFrame: FrameLayout
    private lateinit var accountLoginAreaTxt:TextView

    /**
     * Set only when the caller used the bindParam starter; without it, bind mode does nothing on
     * back and opens no verification screen after the code is sent.
     */
    private var bindParamJSON : JSONObject? = null

    companion object {
        //手机登录
        var PHONE_LOGIN_TYPE = 1

        //手机绑定
        var PHONE_BIND_TYPE = 2

        /**
         * Starts the screen for a result without bind parameters; in bind mode it plays a slide-up
         * enter animation, which finish mirrors with a slide-down exit.
         */
        fun startPhoneLoginActivity(sourceActivity: Activity, loginType: Int, growthData: String,requestCode: Int) {
            val intent = Intent(sourceActivity, PhoneLoginActivity::class.java)
            intent.putExtra("loginType", loginType)
            intent.putExtra("growthData", growthData)
            sourceActivity.startActivityForResult(intent,requestCode)
            if(loginType == PHONE_BIND_TYPE){
                sourceActivity.overridePendingTransition(com.eltator.mpfoundation.R.anim.popwindow_bottom_enter,com.eltator.mpfoundation.R.anim.selectposition_alpha)
            }
        }

        /**
         * Same as the other starter, but it also passes bindParam as a JSON string, which initView
         * parses back into bindParamJSON; bind mode needs this overload for back and verification
         * to go ahead.
         */
        fun startPhoneLoginActivity(sourceActivity: Activity, loginType: Int,bindParam:JSONObject,growthData: String,requestCode: Int) {
            val intent = Intent(sourceActivity, PhoneLoginActivity::class.java)
            intent.putExtra("loginType", loginType)
            intent.putExtra("bindParam", bindParam.toJSONString())
            intent.putExtra("growthData", growthData)
            sourceActivity.startActivityForResult(intent,requestCode)
            if(loginType == PHONE_BIND_TYPE){
                sourceActivity.overridePendingTransition(com.eltator.mpfoundation.R.anim.popwindow_bottom_enter,com.eltator.mpfoundation.R.anim.selectposition_alpha)
            }

        }

    }

    override fun getContentViewID(): Int {
        return R.layout.activity_phone_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    /**
     * The override comes after super.finish so that it replaces the default exit transition, and
     * only bind mode uses it.
     */
    override fun finish() {
        super.finish()
        if (loginType == PHONE_BIND_TYPE){
            overridePendingTransition(0,com.eltator.mpfoundation.R.anim.popwindow_bottom_out)
        }
    }

    /**
     * 获取上个界面传递的参数
     */
    private fun initView() {
        // A missing extra becomes an empty string, which later code treats as having no tracking
        // source.
        growthData = intent?.getStringExtra("growthData")?:""
        mProgressUtils = ProgressUtils()
        //预加载
        SlideCheckDialog.initLoadHtml(this)
        actionTitle = findViewById(R.id.account_safe_action_title_tv)
        actionSubTitle = findViewById(R.id.account_safe_action_subtitle_tv)
        backLayout = findViewById(R.id.left_click_layout)
        closeLayout = findViewById(R.id.left_close_layout)
        accountLoginInputPhoneEt = findViewById(R.id.account_login_input_phone_et)
        accountLoginArea = findViewById(R.id.account_login_input_phone_area)
        accountLoginAreaTxt =  findViewById(R.id.account_login_input_phone_area_code)
        accountLoginArea.setOnClickListener(this)
        accountLoginFrame = findViewById(R.id.activity_phone_login_frame)
        accountLoginNormal = findViewById(R.id.activity_phone_login_normal)
        getCodeBtn = findViewById(R.id.account_safe_getcode_btn)
        // The button starts disabled with no spinner until the text watcher sees a non-blank
        // number.
        getCodeBtn.setTextAndShowLoading("获取验证码", false)
        getCodeBtn.isEnabled = false

        // A value that is neither constant matches neither branch below, so the layout's own
        // titles and button visibility stay as they are.
        loginType = intent.getIntExtra("loginType", PHONE_LOGIN_TYPE)

        if(loginType == PHONE_BIND_TYPE){
            val eventParams = JSONObject()
            eventParams["source"] = "new"
            GrowthEventTracker.a().a("phone_login","show", eventParams.toJSONString())
        }
        intent.getStringExtra("bindParam")?.let {
            bindParamJSON = JSON.parseObject(it)
        }
        if (loginType == PHONE_LOGIN_TYPE) {
            actionTitle.text = "登录美篇"
            actionSubTitle.text = "未注册手机号验证后即可登录"
            backLayout.visibility = View.VISIBLE
            closeLayout.visibility = View.GONE
        }else if (loginType == PHONE_BIND_TYPE){
            actionTitle.text = "绑定手机号"
            actionSubTitle.text = "根据国家对账号实名认证的要求，绑定手机号后可以体验美篇完整功能"
            backLayout.visibility = View.GONE
            closeLayout.visibility = View.VISIBLE
        }
        // Focuses the phone field and asks for the keyboard, so the user can type straight away.
        showKeyboard(accountLoginInputPhoneEt)
    }

    /**
     * 弹出或者隐藏软件盘
     */
    fun toggleSoftInput(view: View) {
        // The safe call means nothing happens if the input method service is missing; flags of 0
        // just toggle the current keyboard state.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(0, 0)
    }

    /**
     * 弹出软件盘
     */
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            view.requestFocus()
            imm.showSoftInput(view, 0)
        }
    }

    /**
     * 设置页面相应的点击事件与监听
     */
    private fun initListener() {
        accountLoginInputPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s and applies the same replaceBlank cleanup
                // that getSmsCode uses, so the button is on only when a number would be sent.
                val enabled: Boolean = LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString()).isNotEmpty()
                getCodeBtn.isEnabled = enabled
                getCodeBtn.setButtonEnabled(enabled)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        getCodeBtn.setOnClickListener(this)
        backLayout.setOnClickListener(this)
        closeLayout.setOnClickListener(this)
    }

    /**
     * Login mode leaves normally. Bind mode never finishes here directly: it runs userBindCheck
     * with the stored params and an empty session id, and nothing happens at all when
     * bindParamJSON is null.
     */
    override fun onBackPressed() {
        if (loginType == PHONE_LOGIN_TYPE)
            super.onBackPressed()
        else if(loginType == PHONE_BIND_TYPE){
            bindParamJSON?.let {
                userBindCheck(it,"")
                GrowthEventTracker.a().a("phone_login","ch_click")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Shows the spinner and disables the button to block repeat requests; both callbacks
            // in getSmsCode turn it back on.
            R.id.account_safe_getcode_btn -> {
                getCodeBtn.apply {
                    setLoading(true)
                    isEnabled = false
                }
                getSmsCode(if (loginType == PHONE_LOGIN_TYPE) 5 else 8)
                if(loginType == PHONE_BIND_TYPE){
                    val eventParams = JSONObject()
                    eventParams["source"] = "new"
                    GrowthEventTracker.a().a("phone_login","hqyzm_click", eventParams.toJSONString())
                }
                var params:JSONObject? = null
                // growthData is parsed only when it is not blank; otherwise the login source
                // reported below falls back to 28.
                if(growthData.isNotBlank()){
                    params = JSON.parseObject(growthData)
                }
                UmengTracker.track(
                    "UM_Event_LoginClick", mapOf(
                        "UM_Key_ButtonName" to "获取验证码",
                        "UM_Key_LoginSource" to (params?.getIntValue("type") ?: 28)
                    )
                )
            }
            // Both top-left buttons go through onBackPressed, so the close button in bind mode
            // also runs the bind check.
            R.id.left_click_layout,R.id.left_close_layout -> {
                onBackPressed()
            }
            R.id.account_login_input_phone_area ->{
                // onActivityResult matches request code 119 to read the chosen country code.
                startActivityForResult(Intent(this, PickActivity::class.java), 119)
            }
            else -> return
        }
    }

    /**
     * 请求风控反馈滑动验证码
     */
    fun userBindCheck(params: JSONObject, sessionId: String){
        // An empty sessionId marks the first attempt, and a retry after the slide dialog passes
        // the dialog's id.
        mProgressUtils?.showWaitDialog(this,"正在登录...")
        LoginAuthService.userCheckWithMmc(params, sessionId, object : ResultCallbacks.ResultListener<UserLoginInfo>{
            override fun onSuccess(res: UserLoginInfo?) {
                mProgressUtils?.hideWaitDialog(this@PhoneLoginActivity)
                // On a first attempt, a response with is_risk equal to 1 opens a slide dialog, and
                // a non-empty id from it resends the same params. Any other non-error response
                // counts as success and returns RESULT_OK.
                if (res != null && res.is_risk==1){
                    if(TextUtils.isEmpty(sessionId)){
                        SlideCheckDialog.newInstance(JSONObject())
                            .onSlideCheck(object : OnSlideCheckListener {
                                // This sessionId shadows the method's parameter; it holds the
                                // value the dialog produced.
                                override fun onSuccess(sessionId: String) {
                                    if(TextUtils.isEmpty(sessionId)){
                                        mProgressUtils?.hideWaitDialog(this@PhoneLoginActivity)
                                    }else{
                                        userBindCheck(params,sessionId)
                                    }
                                }
                            }).show(supportFragmentManager, "slide")
                    }
                }else{
                    mProgressUtils?.hideWaitDialog(this@PhoneLoginActivity)
                    setResult(Activity.RESULT_OK)
                    finish()
                    // Called after finish because finish only schedules the close, so growthData
                    // can still be read.
                    loginResultTrack("成功","")
                }

            }
            // On error the screen shows a toast and closes without calling setResult, so the
            // caller gets the default RESULT_CANCELED.
            override fun onError(errorCode: Int) {
                mProgressUtils?.hideWaitDialog(this@PhoneLoginActivity)
                ErrorToast.showErrorCode(this@PhoneLoginActivity, errorCode)
                finish()
                loginResultTrack("失败",ErrorToast.getErrorMessage(errorCode))
            }
        })
    }

    private fun getSmsCode(smsFetchType:Int) {
        // Only a non-+86 area code is added to the number: +852 with 91234567 sends +85291234567,
        // while +86 sends 91234567 alone.
        val phoneNum = if(accountLoginAreaTxt.text.toString()!="+86"){
            accountLoginAreaTxt.text.toString() + LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString())
        }else{
            LoginAuthService.replaceBlank(accountLoginInputPhoneEt.text.toString())
        }
        val params = JSONObject().also {
            it["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
            it["phone_num"] = phoneNum
            it["type"] = smsFetchType
        }
        LoginAuthService.getSmsCode(params,compositeDisposable,object : ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(res: JSONObject?) {
                // Restores the button before navigating, so it works again when the user comes
                // back.
                getCodeBtn.apply {
                    setLoading(false)
                    isEnabled = true
                }
                if(loginType == PHONE_LOGIN_TYPE){
                    VerificationCodeActivity.startVerifyCodeActivity(
                        this@PhoneLoginActivity,
                        phoneNum,
                        if (loginType == PHONE_LOGIN_TYPE) 5 else 8,
                        growthData,
                        REQUEST_CODE_VERIFY_CODE
                    )
                }else if(loginType == PHONE_BIND_TYPE){
                    // Bind mode needs bindParamJSON; without it the code is still sent, but no
                    // verification screen opens.
                    bindParamJSON?.let {
                        VerificationCodeActivity.startVerifyCodeActivity(
                            this@PhoneLoginActivity,
                            phoneNum,
                            it,
                            if (loginType == PHONE_LOGIN_TYPE) 5 else 8,
                            growthData,
                            REQUEST_CODE_VERIFY_CODE
                        )
                    }
                }
            }

            // A failure only restores the button; this callback shows no message.
            override fun onError(errorCode: Int) {
                getCodeBtn.apply {
                    setLoading(false)
                    isEnabled = true
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            //区号
            119 -> {
                // -1 is Activity.RESULT_OK, so a cancelled pick leaves the current area code as it
                // is.
                if (resultCode != -1) {
                    return
                }
                // Falls back to 86 when the extras lack country_code, which gives +86, the value
                // getSmsCode sends without a prefix; a code of 44 shows +44.
                accountLoginAreaTxt.text = "+" + "${data?.extras?.getInt("country_code", 86)}"
            }
            else ->{
                // A verification screen that was cancelled or failed leaves this screen open, so
                // the user can try again.
                if (resultCode != -1) {
                    return
                }
                // Passes the verification success up to whoever started this screen, which then
                // closes.
                setResult(Activity.RESULT_OK)
                this@PhoneLoginActivity.finish()
            }
        }
    }

    /**
     * Reports only when growthData is not blank, and the catch drops any parse or tracking
     * exception, so tracking cannot stop the login flow.
     */
    private fun loginResultTrack(result:String, reason:String){
        try{
            if(growthData.isNotBlank()){
                val jsonObject = JSON.parseObject(growthData)
                jsonObject?.let { it ->
                    UmengTracker.track(
                        "UM_Event_Login", mapOf(
                            "UM_Key_ISLogin" to result,
                            "UM_Key_Reasons" to reason,
                            "UM_Key_LoginSource" to it.getIntValue("type"),
                            "UM_Key_LoginType" to SafeJsonGetters.a(it, "login_source", true, "手机号")
                        )
                    )

                    // Only the success result also sends events with the source type and the
                    // stored user id.
                    if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "成功")) {
                        val eventParams = JSONObject();
                        eventParams.put("type", it.getIntValue("type"));
                        GrowthEventTracker.a().a("login", "login_success", eventParams.toJSONString());
                        MobclickAgent.onEvent(this, "__login",
                            hashMapOf<String, String>("userid" to AccountSpUtils.getInstance().getUserIdOrDefault()));
                    }
                }

            }
        }catch (e:Exception){

        }

    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
