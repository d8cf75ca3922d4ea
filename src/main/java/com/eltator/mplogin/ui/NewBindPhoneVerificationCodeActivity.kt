/*
 * Drives the screen where a user enters the code texted to a phone number in order to bind that
 * number, then submits it through LoginAuthService.bindSns. onCreate reads the extras and wires
 * the views. It then starts two RxJava timers: a 5 second delay that reveals a tappable voice-code
 * link, and a 60 second countdown that keeps the resend label disabled. Resending an SMS, or
 * asking for a voice call, restarts the matching countdown, which writes the remaining seconds
 * into its TextView. clearAllTimer, onActivityResult and onDestroy dispose the three shared
 * Disposable fields, so every timer callback checks its Disposable before touching views.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.RxAction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Implements View.OnClickListener itself, so the back area, the resend label and the confirm
 * button all go to the one onClick and are told apart by view id.
 */
class NewBindPhoneVerificationCodeActivity : AbstractBaseActivity(), View.OnClickListener {

    /**
     * Stays empty only when the extra is missing; initView then finishes the activity before any
     * view is assigned.
     */
    private var phoneNum = ""
    /**
     * Passed as the request code to bindSnsNeedConfirmedAction; onActivityResult does not check it
     * and reacts to any returned RESULT_OK.
     */
    private var REQUEST_CODE_BIND_PHONE = 1
    /**
     * Read from the launching intent and forwarded unchanged to bindSnsNeedConfirmedAction.
     */
    private  var fromOneKeyBindPhone = false

    private var progressUtils: ProgressUtils? = null
    private lateinit var bindPhoneNumber: TextView
    private lateinit var verifyCodeBtn: LoginWaitButton
    private lateinit var verifyCodeEditText: EditText
    private lateinit var backLayout: RelativeLayout

    /**
     * 发送验证码的逻辑：
     * 先显示验证码发送成功，5秒后显示语音验证码，60s后可重新获取短信验证码
     */
    private lateinit var voiceVerifyTv: TextView
    private lateinit var bindphoneSmsCountdownTv: TextView
    private lateinit var imageProgress: ImageView

    /**
     * Shared by the SMS countdown and the voice countdown, so each counts from 60 down to 0.
     */
    private val timeoutIntervalInSecond = 60

    //用于延迟5s显示语音验证码
    private var voiceDelayTimerDisposable: Disposable? = null

    //短信获取时计时的Disposable
    private var smsFetchCountTimerDisposable: Disposable? = null

    //语音验证码倒计时的disposable
    private var voiceTimerDisposable: Disposable? = null

    override fun getContentViewID(): Int {
        return R.layout.activity_verifycode_login
    }

    /**
     * Must run before initListener and the timers, because it assigns the lateinit views they use.
     */
    private fun initView() {
        // Shown on every entry, before the phone-number check, so it also appears when the
        // activity closes at once because the number is missing.
        ErrorToast.showToast(this,"验证码发送成功")
        SlideCheckDialog.initLoadHtml(this)
        progressUtils = ProgressUtils()
        phoneNum = intent?.getStringExtra("phoneNum") ?: ""
        fromOneKeyBindPhone = intent?.getBooleanExtra("fromOneKeyBindPhone",false) ?: false
        // Returning here leaves every lateinit view unassigned; onCreate relies on isFinishing to
        // stop before anything touches them.
        if (phoneNum.isEmpty()){
            finish()
            return
        }
        imageProgress = findViewById(R.id.v_progress)
        voiceVerifyTv = findViewById(R.id.voice_verification_tv)
        bindphoneSmsCountdownTv = findViewById(R.id.bindphone_sms_countdown_tv)
        verifyCodeEditText = findViewById(R.id.bindphone_input_verifycode_et)
        verifyCodeEditText.inputType = InputType.TYPE_CLASS_NUMBER  //禁用软键盘的特殊符号
        // Posted to the view's queue so focus is requested after the view has been attached and
        // laid out.
        verifyCodeEditText.post { verifyCodeEditText.requestFocus() }
        backLayout = findViewById(R.id.left_click_layout)
        verifyCodeBtn = findViewById(R.id.account_safe_verifycode_btn)
        verifyCodeBtn.setTextAndShowLoading("确认", false)
        GrowthEventTracker.a().a("phone_login","yzm_show", JSONObject().apply {
            put("source","new")
        }.toJSONString())
        // The confirm button starts disabled and is only enabled by the TextWatcher in
        // initListener, so an empty code cannot be submitted.
        verifyCodeBtn.isEnabled = false

        bindPhoneNumber = findViewById(R.id.bindphone_input_phonenum)
        bindPhoneNumber.text = LoginAuthService.phoneNum344Format(phoneNum)
    }

    private fun initListener() {
        verifyCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit. For example, typing a fourth digit enables the button, and
            // deleting back to three digits disables it again; both isEnabled and setButtonEnabled
            // are set so the click state and the button's look stay in step.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 验证码输入非空且去掉空格后不少于4位时，确认按钮可点击
                if (verifyCodeEditText.text.toString().isNotEmpty() && verifyCodeEditText.text.toString().isNotEmpty() &&
                        LoginAuthService.replaceBlank(verifyCodeEditText.text.toString()).length >= 4) {
                    verifyCodeBtn.isEnabled = true
                    verifyCodeBtn.setButtonEnabled(true)
                } else {
                    verifyCodeBtn.isEnabled = false
                    verifyCodeBtn.setButtonEnabled(false)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        backLayout.setOnClickListener(this)
        bindphoneSmsCountdownTv.setOnClickListener(this)
        verifyCodeBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bindphone_sms_countdown_tv -> {
                // Only reachable once the resend label is enabled, which happens when the
                // countdown reaches its end, when it errors, or after clearAllTimer.
                getSmsCode(8)
                GrowthEventTracker.a().a("phone_login","cxhq_click", JSONObject().apply {
                    put("source","new")
                }.toJSONString())
            }
            R.id.left_click_layout -> onBackPressed()

            R.id.account_safe_verifycode_btn -> verifyCodeAction()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed(), so if the activity is already finishing by then,
        // clearAllTimer skips resetting the resend label.
        clearAllTimer()
        GrowthEventTracker.a().a("phone_login","fh_click", JSONObject().apply {
            put("source","new")
        }.toJSONString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        //没有手机号时页面已关闭，控件未初始化
        if (isFinishing) {
            return
        }
        initListener()
        //启动延迟的语音验证码
        if (voiceDelayTimerDisposable == null) {
            startDelayVoiceTimer()
        }
        //启动60s倒计时
        if (smsFetchCountTimerDisposable == null) {
            startSmsCountdown()
        }
    }

    //进入5秒后显示语音验证码
    private fun startDelayVoiceTimer() {
        // Emits a single item after 5 seconds. The fourth Consumer stores the Disposable when the
        // subscription starts, which is what lets clearAllTimer cancel the delay before it fires.
        Observable.just("Voice")
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Once the delay has been disposed, the link is never shown even if the item
                    // is already on its way to the main thread.
                    if (voiceDelayTimerDisposable != null && !voiceDelayTimerDisposable!!.isDisposed) {
                        setupVoiceVerifyText()     //设置语音验证码文案
                        voiceVerifyTv.visibility = View.VISIBLE
                    }
                }, Consumer {voiceVerifyTv.visibility = View.GONE }, RxAction {  }, Consumer {
                    voiceDelayTimerDisposable = it as Disposable
                })
    }

    //短信验证码获取计时
    private fun startSmsCountdown() {
        // With an initial delay of 0 the first tick is 0 straight away. The label therefore shows
        // 60 first, reaches 0 at tick 60, and at tick 61 (remainSeconds -1) the timer disposes
        // itself, about 61 seconds after it starts.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        smsFetchCountTimerDisposable = d
                    }

                    override fun onNext(aLong: Long) {
                        if (smsFetchCountTimerDisposable != null && !smsFetchCountTimerDisposable!!.isDisposed) {
                            // Worked example: at tick 15, remainSeconds is 60 - 15 = 45, and that
                            // value is formatted into the sms_fetch_countdown_tips string.
                            val remainSeconds = timeoutIntervalInSecond - aLong.toInt()
                            if (remainSeconds >= 0) {
                                var smsCountdownTips = getString(com.eltator.mpfoundation.R.string.sms_fetch_countdown_tips)
                                smsCountdownTips = String.format(smsCountdownTips, remainSeconds)
                                bindphoneSmsCountdownTv.text = smsCountdownTips

                                //重新获取按钮除非倒计时完成，否则均不可点击
                                bindphoneSmsCountdownTv.isEnabled = false
                            } else {
                                //倒计时结束
                                smsFetchCountTimerDisposable!!.dispose()
                                //长时间锁屏可能会在这里出现以上，直接弹错误有可能窗口不存在
                                if (!isFinishing) {
                                    // Guarded by isFinishing because this tick can be delivered
                                    // while the activity is closing, in which case the view is not
                                    // touched.
                                    bindphoneSmsCountdownTv.text = "重新获取"
                                    bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#FF2F92FF"))
                                    bindphoneSmsCountdownTv.isEnabled = true
                                }
                            }
                        }
                    }

                    // After an error the stored Disposable is cleared to null and the label is
                    // enabled, so the user can request a new code by hand.
                    override fun onError(e: Throwable) {
                        bindphoneSmsCountdownTv.isEnabled = true   //发生异常重新获取可点击
                        smsFetchCountTimerDisposable = null
                    }

                    override fun onComplete() {}
                })
    }

    //语音验证码
    private fun startVoiceCountTimer() {
        // Started only after a voice-code request succeeds. It writes the countdown into
        // voiceVerifyTv as plain text, which replaces the clickable link, so the link cannot be
        // tapped again until the countdown ends.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        voiceTimerDisposable = d
                    }

                    override fun onNext(aLong: Long) {
                        if (voiceTimerDisposable != null && !voiceTimerDisposable!!.isDisposed) {
                            // Counts the same way as the SMS countdown: 60 on the first tick, 0 on
                            // tick 60, and the end branch on tick 61.
                            val remainSeconds = timeoutIntervalInSecond - aLong.toInt()
                            if (remainSeconds >= 0) {
                                var voiceCountTips = getString(R.string.voice_verifycode_tips_new)
                                voiceCountTips = String.format(voiceCountTips, remainSeconds)
                                voiceVerifyTv.text = voiceCountTips
                            } else {
                                //倒计时结束
                                voiceTimerDisposable!!.dispose()
                                // Putting the clickable link back lets the user request another
                                // voice call after the countdown.
                                setupVoiceVerifyText()
                            }
                        }
                    }

                    // On failure the link is restored and the Disposable is cleared, so a later
                    // request can start a fresh timer.
                    override fun onError(e: Throwable) {
                        setupVoiceVerifyText()
                        voiceVerifyTv.isEnabled = true   //发生异常重新获取可点击
                        voiceTimerDisposable = null
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Disposes every timer that is still live, then nulls all three fields so the null checks in
     * onCreate and in the tick callbacks see no timer. The visible voice text is left as it is.
     */
    private fun clearAllTimer() {
        if (voiceDelayTimerDisposable != null) {
            voiceDelayTimerDisposable!!.dispose()
        }
        if (smsFetchCountTimerDisposable != null) {
            smsFetchCountTimerDisposable!!.dispose()
        }
        if (voiceTimerDisposable != null) {
            voiceTimerDisposable!!.dispose()
        }
        voiceDelayTimerDisposable = null
        smsFetchCountTimerDisposable = null
        voiceTimerDisposable = null
        // The same resend-label reset as at the end of the countdown, skipped when the activity is
        // finishing.
        if (!isFinishing) {
            bindphoneSmsCountdownTv.text = "重新获取"
            bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#FF2F92FF"))
            bindphoneSmsCountdownTv.isEnabled = true   //倒计时结束重新获取可点击
        }
    }

    //设置语音验证码可点击文本
    private fun setupVoiceVerifyText() {
        // Builds the two-part prompt: plain text, then a tappable span over the voice-code phrase.
        val clickBuilder = SpannableStringBuilder("")

        //第一段文字
        val next = SpannableString("长时间收不到验证码，可尝试")
        clickBuilder.append(next)

        val nextnext = SpannableString("语音验证码")
        // The span runs from 0 to 5, which covers all five characters of the voice-code phrase, so
        // the whole phrase is tappable and none of the leading sentence is.
        nextnext.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                sure2GetVoiceCode()
                GrowthEventTracker.a().a("phone_login","yy_click", JSONObject().apply {
                    put("source","new")
                }.toJSONString())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF2F92FF")
                ds.isUnderlineText = false//去掉下划线
                ds.clearShadowLayer()
                // Sets the highlight color to transparent so no colored box flashes behind the
                // link when it is tapped.
                voiceVerifyTv.highlightColor = resources.getColor(android.R.color.transparent)
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickBuilder.append(nextnext)

        voiceVerifyTv.text = clickBuilder
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // onClick would never fire.
        voiceVerifyTv.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun sure2GetVoiceCode(){
        // Shows a confirmation dialog first. Only the second button goes on to request a voice
        // call; the cancel button just records its click.
        MeipianDialog.DialogBuilder(this)
                .setTitle("美篇将拨打电话语音告知你验证码，请注意接听")
                .addButtonWithColor("取消", resources.getColor(R.color.color_s1),true,object : MeipianDialog.ButtonListener{
                    override fun onButtonClick(dialog: MeipianDialog?, v: View?, content: CharSequence?) {
                        GrowthEventTracker.a().a("phone_login","yy_qx_click", JSONObject().apply {
                            put("source","new")
                        }.toJSONString())
                    }
                })
                .addButton("现在接听",true,object : MeipianDialog.ButtonListener{
                    override fun onButtonClick(dialog: MeipianDialog?, v: View?, content: CharSequence?) {
                        GrowthEventTracker.a().a("phone_login","yy_jt_click", JSONObject().apply {
                            put("source","new")
                        }.toJSONString())
                        // Uses the phone number exactly as stored, while getSmsCode strips blanks
                        // before sending it.
                        getSmsVoiceCode(phoneNum)
                    }
                })
                .show3(fragmentManager)
                .showDialog()
        GrowthEventTracker.a().a("phone_login","yy_show", JSONObject().apply {
            put("source","new")
        }.toJSONString())
    }


    /**
     * Called for the resend label with type 8. It swaps the label for a spinning progress image
     * until the request answers.
     */
    private fun getSmsCode(type: Int) {
        imageProgress.setImageResource(com.eltator.mpfoundation.R.drawable.progress_gray)
        // Rotates 0 to 359 degrees around the image centre, one turn every 800 ms, repeated until
        // the success callback cancels it.
        val anim = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        anim.repeatMode = Animation.RESTART
        anim.repeatCount = Animation.INFINITE
        anim.duration = 800
        anim.interpolator = LinearInterpolator()
        imageProgress.animation = anim
        anim.start()
        imageProgress.visibility = View.VISIBLE
        bindphoneSmsCountdownTv.visibility = View.GONE

        //发送手机号：去掉空格
        val sendPhoneNumWithoutSpace = LoginAuthService.replaceBlank(phoneNum)
        val params = JSONObject()
        params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
        params["phone_num"] = sendPhoneNumWithoutSpace
        params["type"] = type
        // compositeDisposable comes from AbstractBaseActivity and is handed to the service along
        // with the request.
        LoginAuthService.getSmsCode(params, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(jsonObject: JSONObject) {
                ErrorToast.showToast(this@NewBindPhoneVerificationCodeActivity,"验证码发送成功")
                imageProgress.animation?.cancel()
                imageProgress.visibility = View.GONE
                bindphoneSmsCountdownTv.visibility = View.VISIBLE
                // The label is turned grey before the new countdown starts; the countdown keeps it
                // disabled until it reaches the end.
                bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#ff9b9b9b"))

                //本次获取验证码倒计时
                startSmsCountdown()

            }

            // On failure the label comes back in the state it was in before the click, which was
            // enabled, so the user can try again at once.
            override fun onError(code: Int) {
                //发送验证码 失败或参数异常
                imageProgress.visibility = View.GONE
                bindphoneSmsCountdownTv.visibility = View.VISIBLE
            }
        })
    }

    private fun getSmsVoiceCode(phone: String) {

        // Throttles voice requests. The stored time is written when either callback runs, so a
        // request less than 3000 ms after the last answer is dropped. For example, a last answer
        // at 10000 and now at 12500 gives 2500, so the call returns here.
        val currentTime = System.currentTimeMillis()
        val lastGetVoiceCodeTime = DefaultPrefsStore.a().a(DefaultPrefsStore.b.I, 0L)
        if (currentTime - lastGetVoiceCodeTime < 3000) {
            return
        }

        val params = JSONObject()
        params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
        params["phone_num"] = phone
        params["type"] = 8
        params["code_type"] = 2   //2代表语音验证码
        LoginAuthService.getSmsCode(params, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(jsonObject: JSONObject) {
                //请求成功，启动倒计时
                startVoiceCountTimer()
                // Written after the countdown starts, so it marks when the response arrived rather
                // than when the request was sent.
                DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, System.currentTimeMillis())
            }

            override fun onError(code: Int) {
                //请求失败
                DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, System.currentTimeMillis())
            }
        })
    }

    /**
     * Puts the button into its loading state and disables it until a callback answers. Each of the
     * three bindSns outcomes turns loading off and enables the button again.
     */
    private fun verifyCodeAction() {
        verifyCodeBtn.setLoading(true)
        verifyCodeBtn.isEnabled = false
        val verifyCode = LoginAuthService.replaceBlank(verifyCodeEditText.text.toString())
        // The code is sent with blanks removed; the empty strings and the 0 are passed as given
        // for the account bind.
        LoginAuthService.bindSns(SnsType.ACCOUNT, phoneNum, "", "", "", "", "", verifyCode, 0,
                compositeDisposable, object : LoginAuthService.BindSnsListener {
            override fun onBindSnsSuccess(jsonObject: JSONObject) {
                GrowthEventTracker.a().a("login","bind_success", JSONObject().apply {
                    put("is_change",0)
                }.toJSONString())
                // When the credit task can run, the success toast appears only in onError2, so a
                // successful report shows no toast here.
                if (CreditTaskManager.getInstance().canExecuteTask("bind_contact")) {
                    CreditTaskManager.getInstance().reportTaskWithCredit(4, phoneNum,
                            "bind_contact", CreditDialog.BIND_CONTACT, null,
                            object : CreditTaskManager.TaskCallback {
                                override fun onSuccess() {}

                                override fun onError2(ex: Throwable) {
                                    ErrorToast.showToast(this@NewBindPhoneVerificationCodeActivity, "手机号绑定成功")
                                }
                            })
                } else {
                    ErrorToast.showToast(this@NewBindPhoneVerificationCodeActivity, "手机号绑定成功")
                }
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                // RESULT_OK tells the caller that started this activity for a result that the
                // binding succeeded.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onBindSnsNeedConfirmed(errObj: JSONObject, params: JSONObject) {
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                // Hands the confirmation flow to LoginAuthService together with
                // REQUEST_CODE_BIND_PHONE; its outcome comes back through onActivityResult.
                LoginAuthService.bindSnsNeedConfirmedAction(this@NewBindPhoneVerificationCodeActivity, SnsType.ACCOUNT.value(),true,fromOneKeyBindPhone, errObj, params, REQUEST_CODE_BIND_PHONE)
            }

            override fun onBindSnsFailed(code: Int) {
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                ErrorToast.showErrorCode(this@NewBindPhoneVerificationCodeActivity, code)
            }
        })
        // Recorded once bindSns has returned, independent of which listener callback later runs.
        GrowthEventTracker.a().a("phone_login","wc_click", JSONObject().apply {
            put("source","new")
        }.toJSONString())
    }

    /**
     * Any child result of RESULT_OK is passed up to this activity's caller, and this activity
     * closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Runs for every result, so returning from the confirmation flow without success also
        // stops the countdowns and re-enables the resend label.
        clearAllTimer()  //清除各个定时器
    }

    override fun onDestroy() {
        // Disposes without nulling the fields, since the instance is being destroyed and no timer
        // callback should reach its views afterward.
        voiceDelayTimerDisposable?.dispose()
        smsFetchCountTimerDisposable?.dispose()
        voiceTimerDisposable?.dispose()
        super.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }


    companion object {
        /**
         * Because fromOneKeyBindPhone has a default but comes before the required verifyFrom,
         * callers must pass verifyFrom and requestCode by name if they skip it.
         */
        fun startVerifyCodeActivity(activity: Activity, phoneNum:String, fromOneKeyBindPhone: Boolean = false, verifyFrom: Int, requestCode: Int){
            val intent = Intent(activity,NewBindPhoneVerificationCodeActivity::class.java).apply {
                putExtra("phoneNum",phoneNum)
                putExtra("verifyFrom",verifyFrom)
                putExtra("fromOneKeyBindPhone",fromOneKeyBindPhone)
            }
            activity.startActivityForResult(intent,requestCode)
        }
    }
}
