/*
 * Runs a screen where the user types a verification code for a phone number passed in the
 * launching intent. With that code it either binds the number to the account or, when a "psw"
 * extra is present, checks the code and then sends a bind request that carries that extra. The
 * "psw" extra changes several steps. Without it, no code is requested on entry and the resend
 * countdown starts at once. With it, a code is requested first and the countdown starts only after
 * that request succeeds. Three disposables track the 5-second delay before the voice-code link
 * appears, the 60-second resend countdown and the 60-second voice countdown. Both countdowns draw
 * ticks from one RxTimerService, which is started in onCreate and stopped in onDestroy.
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

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxTimerService
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mplogin.service.SafeResultObserver
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ActionConsumer
import com.umeng.apm.monitor.DisposeAction
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.GiftService
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.UserPrefs

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Implements View.OnClickListener itself, so the back area, the resend label and the finish button
 * all share one onClick that dispatches by view id.
 */
class BindPhoneSnsVerifyCodeActivity : AbstractBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts only the phoneNum extra and no "psw" extra, so a screen started this way always
         * takes the phone-binding path in verifyCodeAction.
         */
        fun startBindPhoneSnsVerifyCodeActivity(activity: Activity, phoneNum: String, requestCode: Int) {
            val intent = Intent(activity, BindPhoneSnsVerifyCodeActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var voiceVerifyTv: TextView
    private lateinit var bindphoneSmsCountdownTv: TextView
    private lateinit var bindphone_input_verifycode_et: EditText
    private lateinit var verifyCodeBtn: LoginWaitButton
    private lateinit var backTextView: TextView
    private lateinit var backLayout: RelativeLayout
    private lateinit var centerTv: TextView
    private lateinit var bindPhoneNumber: TextView
    private lateinit var imageProgress: ImageView
    private lateinit var progressUtils: ProgressUtils

    /**
     * 语音延迟请求计时器
     */
    private var voiceDelayTimerDisposable: Disposable? = null

    /**
     * 倒计时 60s 进度
     */
    private var smsFetchCountTimerDisposable: Disposable? = null
    /**
     * Holds the voice countdown subscription, which exists only after a voice code request
     * succeeds; onNext checks that it is still live before touching the label.
     */
    private var voiceTimerDisposable: Disposable? = null

    /**
     * 倒计时时长（秒）
     */
    private val timeoutIntervalInSecond = 60
    private var phoneNum = ""

    /**
     * Request code handed to bindSnsNeedConfirmedAction; onActivityResult reacts only to this
     * value.
     */
    private var REQUEST_CODE_BIND_PHONE = 1

    /**
     * One-second tick source for both countdowns; onDestroy stops it only after the subscriptions
     * have been disposed.
     */
    private val timer = RxTimerService(1, TimeUnit.SECONDS)

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the three countdown subscriptions before stopping the shared tick source.
        clearAllTimer()
        timer.stop()
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_bindphone_sns_verifycode
    }

    private fun initView() {

        progressUtils = ProgressUtils()

        val intent = intent
        // A null intent or a missing extra becomes an empty string, which ends the screen just
        // below.
        this.phoneNum = intent?.getStringExtra("phoneNum") ?: ""
        if (this.phoneNum.isEmpty()) {
            // Returning before any findViewById leaves every lateinit view unset, so nothing may
            // touch the views when phoneNum is empty.
            finish()
            return
        }
        centerTv = findViewById(R.id.text_title)
        backLayout = findViewById(R.id.button_back_iv_text)
        backTextView = findViewById(R.id.tv_actionbar_back_text)
        voiceVerifyTv = findViewById(R.id.voice_verification_tv)
        bindphoneSmsCountdownTv = findViewById(R.id.bindphone_sms_countdown_tv)
        bindphone_input_verifycode_et = findViewById(R.id.bindphone_input_verifycode_et)
        bindphone_input_verifycode_et.inputType = InputType.TYPE_CLASS_NUMBER
        // Posting the focus request defers it until the view is attached and laid out.
        bindphone_input_verifycode_et.post { bindphone_input_verifycode_et.requestFocus() }
        verifyCodeBtn = findViewById(R.id.account_safe_verifycode_btn)
        // The finish button starts disabled; the text watcher enables it once enough characters
        // are typed.
        verifyCodeBtn.setTextAndShowLoading("完成", false)
        verifyCodeBtn.isEnabled = false
        bindPhoneNumber = findViewById(R.id.bindphone_input_phonenum)
        bindPhoneNumber.text = LoginAuthService.phoneNum344Format(phoneNum)
        imageProgress = findViewById(R.id.v_progress)
        // extras cannot be null here because phoneNum was just read from it; the back text is
        // hidden in the psw flow.
        backTextView.visibility = if (intent.extras!!.containsKey("psw")) View.GONE else View.VISIBLE
        centerTv.text = "输入验证码"
        centerTv.visibility = View.VISIBLE
        //发送验证码
        if (intent.extras!!.containsKey("psw")) {
            // In the psw flow a code is requested here with type 8; otherwise no request is made,
            // only the success toast is shown, and onCreate starts the countdown directly.
            getSmsCode(8)
        } else {
            ErrorToast.showToast(this@BindPhoneSnsVerifyCodeActivity, "验证码发送成功")
        }

    }

    private fun initListener() {
        bindphone_input_verifycode_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 设置或是获得验证码按钮和下一步按钮
                val isEnabled = bindphone_input_verifycode_et.text.toString().isNotEmpty() && bindphone_input_verifycode_et.text.toString().isNotEmpty() && LoginAuthService.replaceBlank(bindphone_input_verifycode_et.text.toString()).length >= 4
                verifyCodeBtn.isEnabled = isEnabled
                verifyCodeBtn.setButtonEnabled(isEnabled)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        //返回
        backLayout.setOnClickListener(this)
        //重新获取验证码
        bindphoneSmsCountdownTv.setOnClickListener(this)
        //完成
        verifyCodeBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.bindphone_sms_countdown_tv -> {
                val intent = intent
                val isSetPassword = intent.extras!!.containsKey("psw")
                if (isSetPassword) {
                    getSmsCode(8)
                } else {
                    // The resend type is 7 only when the stored account reports a phone and that
                    // phone is non-empty, otherwise 8; the psw flow always resends with 8.
                    getSmsCode(if (AccountSpUtils.getInstance().hasPhone() && AccountSpUtils.getInstance().phone.isNotEmpty()) 7 else 8)
                    val jsonObject = JSONObject()
                    jsonObject.put("source", "safe")
                    EventTracker.getInstance().trackViewClickExt1("phone_login", "cxhq_click", jsonObject.toJSONString())

                }
            }
            R.id.button_back_iv_text -> {
                // Goes through onBackPressed so the timers are cleared and the back click is
                // tracked.
                onBackPressed()
            }
            R.id.account_safe_verifycode_btn -> {
                verifyCodeAction()
            }
        }
    }

    /**
     * Shows a spinning progress image in place of the countdown label while the request runs; both
     * outcomes cancel the spin and show the label again.
     */
    private fun getSmsCode(smsFetchType: Int) {
        imageProgress.setImageResource(com.eltator.mpfoundation.R.drawable.progress_gray)
        // Turns about the image centre once every 800 ms, linearly and without end, until a
        // callback cancels it.
        val rotateAnimation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 800
        val lin = LinearInterpolator()
        rotateAnimation.interpolator = lin
        imageProgress.animation = rotateAnimation
        rotateAnimation.start()
        imageProgress.visibility = View.VISIBLE
        bindphoneSmsCountdownTv.visibility = View.GONE
        // The number passes through replaceBlank before it is sent, whereas the voice request
        // sends phoneNum as stored.
        val phone = LoginAuthService.replaceBlank(phoneNum)
        val params = JSONObject()
        params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
        params["phone_num"] = phone
        params["type"] = smsFetchType
        // The request receives compositeDisposable from the base activity.
        LoginAuthService.getSmsCode(params, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(jsonObject: JSONObject?) {
                ErrorToast.showToast(this@BindPhoneSnsVerifyCodeActivity, "验证码发送成功")
                // The resend countdown starts only after the server accepts the request.
                countTimer()
                bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#ff9b9b9b"))
                bindphoneSmsCountdownTv.visibility = View.VISIBLE
                rotateAnimation.cancel()
                imageProgress.visibility = View.GONE
            }

            override fun onError(errorCode: Int) {
                // On failure no countdown starts; the label turns blue and clickable, so the user
                // can retry at once.
                bindphoneSmsCountdownTv.text = "重新获取"
                bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#FF2F92FF"))
                bindphoneSmsCountdownTv.isEnabled = true
                bindphoneSmsCountdownTv.visibility = View.VISIBLE
                rotateAnimation.cancel()
                imageProgress.visibility = View.GONE
            }
        })

    }


    override fun onBackPressed() {
        // The superclass handles back first; the timers are then cleared and the back click is
        // tracked.
        super.onBackPressed()
        clearAllTimer()
        val jsonObject = JSONObject()
        jsonObject.put("source", "safe")
        EventTracker.getInstance().trackViewClickExt1("phone_login", "fh_click", jsonObject.toJSONString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jsonObject = JSONObject()
        jsonObject.put("source", "safe")
        EventTracker.getInstance().trackViewClickExt1("phone_login", "yzm_show", jsonObject.toJSONString())
        initView()
        // 没有手机号时页面已关闭，视图未初始化
        if (phoneNum.isEmpty()) {
            return
        }
        initListener()
        // These guards stop a second delay or countdown from starting while one is already held.
        if (voiceDelayTimerDisposable == null) {
            startDelayVoiceTimer()
        }
        val intent = intent
        // Without psw the countdown starts here; with psw it starts from the success callback in
        // getSmsCode.
        if (!intent.extras!!.containsKey("psw") && smsFetchCountTimerDisposable == null) {
            countTimer()
        }
        // Starts the shared tick source that both countdowns subscribe to.
        timer.start()
    }

    private fun startDelayVoiceTimer() {
        // Emits once after 5 seconds on the main thread; the fourth consumer stores the
        // disposable, so clearAllTimer can cancel the delay before it fires.
        Observable.just("Voice")
            .delay(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionConsumer { o ->
                if (voiceDelayTimerDisposable != null && !voiceDelayTimerDisposable!!.isDisposed) {
                    // Runs only while the delay subscription is still held and not disposed, so a
                    // cleared delay never reveals the link.
                    getEffect2Span()
                    voiceVerifyTv.visibility = View.VISIBLE
                }
            }, {
                // On an error the voice link stays hidden.
                voiceVerifyTv.visibility = View.GONE
            }, object : DisposeAction {
                override fun run() {

                }
            }, ActionConsumer { disposable -> voiceDelayTimerDisposable = disposable })
    }

    /**
     * 60s计时器
     */
    private fun countTimer() {

        // Each tick updates the resend label; see timeoutIntervalInSecond for how a tick value
        // maps to the seconds left.
        timer.createTicks(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    // Stored on subscribe, so onNext and clearAllTimer can check it and dispose
                    // it.
                    smsFetchCountTimerDisposable = disposable
                }

                override fun onNext(t: Any) {
                    if (smsFetchCountTimerDisposable != null && !smsFetchCountTimerDisposable!!.isDisposed) {
                        val sile = (t as Number).toLong()
                        val countDown = timeoutIntervalInSecond - sile.toInt()
                        // The label stays disabled while counting; for example, a tick value of 20
                        // shows 40 seconds.
                        if (countDown >= 0) {
                            bindphoneSmsCountdownTv.text = String.format(getString(com.eltator.mpfoundation.R.string.sms_fetch_countdown_tips), countDown)
                            bindphoneSmsCountdownTv.isEnabled = false
                        } else {
                            // Past zero the subscription is disposed and, unless the screen is
                            // finishing, the label becomes a blue, clickable resend link.
                            smsFetchCountTimerDisposable!!.dispose()
                            if (!isFinishing) {
                                bindphoneSmsCountdownTv.text = "重新获取"
                                bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#FF2F92FF"))
                                bindphoneSmsCountdownTv.isEnabled = true
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    bindphoneSmsCountdownTv.isEnabled = true
                    // On an error the label becomes clickable again and the field is cleared.
                    smsFetchCountTimerDisposable = null
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 语音验证码倒计时
     */
    private fun startVoiceCountTimer() {
        // Counts down on the same tick source and overwrites voiceVerifyTv, which replaces the
        // clickable link until the count runs out.
        timer.createTicks(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    voiceTimerDisposable = disposable
                }

                override fun onNext(t: Any) {

                    if (voiceTimerDisposable != null && !voiceTimerDisposable!!.isDisposed) {
                        val sile = (t as Number).toLong()

                        val countDown = timeoutIntervalInSecond - sile.toInt()
                        if (countDown >= 0) {
                            // The formatted tips text carries no span, so nothing in the view is
                            // clickable during the count.
                            voiceVerifyTv.text = String.format(getString(R.string.voice_verifycode_tips_new), countDown)
                        } else {
                            // Once the count goes negative, the subscription ends and the
                            // clickable link is rebuilt.
                            voiceTimerDisposable!!.dispose()
                            getEffect2Span()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // On an error the link is restored as well.
                    getEffect2Span()
                    voiceVerifyTv.isEnabled = true
                    voiceTimerDisposable = null
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Disposes each held subscription and then nulls it; each field is checked for null first, so
     * repeated calls do no harm.
     */
    private fun clearAllTimer() {
        if (voiceDelayTimerDisposable != null) voiceDelayTimerDisposable!!.dispose()
        if (smsFetchCountTimerDisposable != null) smsFetchCountTimerDisposable!!.dispose()
        if (voiceTimerDisposable != null) voiceTimerDisposable!!.dispose()
        voiceDelayTimerDisposable = null
        smsFetchCountTimerDisposable = null
        voiceTimerDisposable = null
    }

    /**
     * Builds the hint text followed by a clickable span that covers only the appended link text.
     */
    private fun getEffect2Span() {
        val hintStr = "长时间收不到验证码，可尝试"
        val builder = SpannableStringBuilder("")
        builder.append(hintStr)
        val contentSp = SpannableString("语音验证码")
        contentSp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                // Opens the confirmation dialog, then tracks the link click.
                sure2GetVoiceCode()
                val jsonObject = JSONObject()
                jsonObject.put("source", "safe")
                EventTracker.getInstance().trackViewClickExt1("phone_login", "yy_click", jsonObject.toJSONString())

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF2F92FF")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
                // A transparent highlight removes the tap highlight that LinkMovementMethod would
                // otherwise draw over the link.
                voiceVerifyTv.highlightColor = resources
                    .getColor(android.R.color.transparent)
            }
        }, 0, contentSp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(contentSp)
        // Replaces whatever the countdown left in the view; LinkMovementMethod is needed for the
        // ClickableSpan to receive taps.
        voiceVerifyTv.text = builder
        voiceVerifyTv.movementMethod = LinkMovementMethod.getInstance()

    }

    private fun sure2GetVoiceCode() {
        val messageContent = "美篇将拨打电话语音告知你验证码，请注意接听"
        // The cancel button only tracks the cancel; the answer button requests the voice code.
        MeipianDialog.DialogBuilder(this).setTitle(messageContent).addButtonWithColor("取消", resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
            override fun onButtonClick(dialog: MeipianDialog, view: View, what: CharSequence?) {

                val jsonObject = JSONObject()
                jsonObject.put("source", "safe")
                EventTracker.getInstance().trackViewClickExt1("phone_login", "yy_qx_click", jsonObject.toJSONString())

            }
        }).addButton("现在接听", true, object : MeipianDialog.ButtonListener {
            override fun onButtonClick(dialog: MeipianDialog, view: View, what: CharSequence?) {
                // Uses type 7 whenever the account reports a phone, without the non-empty check
                // that the resend label applies, and 8 otherwise.
                getSmsVoiceCode(phoneNum, if (AccountSpUtils.getInstance().hasPhone()) 7 else 8)

                val jsonObject = JSONObject()
                jsonObject.put("source", "safe")
                EventTracker.getInstance().trackViewClickExt1("phone_login", "yy_jt_click", jsonObject.toJSONString())

            }
        }).show3(fragmentManager).showDialog()
        // The show event is tracked right after the dialog is shown.
        val jsonObject = JSONObject()
        jsonObject.put("source", "safe")
        EventTracker.getInstance().trackViewClickExt1("phone_login", "yy_show", jsonObject.toJSONString())
    }


    private fun getSmsVoiceCode(phoneNum: String, type: Int) {
        val params = JSONObject()
        params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
        params["phone_num"] = phoneNum
        params["type"] = type
        // code_type is the only field that differs from the parameters of the SMS request.
        params["code_type"] = 2 //获取语音验证码

        LoginAuthService.getSmsCode(params, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(jsonObject: JSONObject?) {
                // The voice countdown starts only on success.
                startVoiceCountTimer()
                // The last send time is saved on both outcomes, so a failed request also counts as
                // a send.
                UserPrefs.getInstance().saveLong(UserPrefs.PrefKeys.LAST_SEND_TIME, System.currentTimeMillis())
            }

            override fun onError(errorCode: Int) {
                UserPrefs.getInstance().saveLong(UserPrefs.PrefKeys.LAST_SEND_TIME, System.currentTimeMillis())
            }
        })
    }


    private fun verifyCodeAction() {
        // The button shows loading and stays disabled until a callback restores it, which blocks a
        // second submit while a request runs.
        verifyCodeBtn.setLoading(true)
        verifyCodeBtn.isEnabled = false
        // Every request below sends this code, with blanks removed by replaceBlank.
        val verifyCode = LoginAuthService.replaceBlank(bindphone_input_verifycode_et.text.toString())
        val intent = intent
        // 没有 psw 参数时绑定手机号，否则校验验证码后修改密码
        if (!intent.extras!!.containsKey("psw")) {
            // Binds phoneNum with the typed code; the empty strings and the 0 fill the remaining
            // arguments.
            LoginAuthService.bindSns(SnsType.ACCOUNT, phoneNum, "", "", "", "", "", verifyCode, 0, compositeDisposable, object : LoginAuthService.BindSnsListener {
                override fun onBindSnsSuccess(jsonObject: JSONObject) {
                    val domain = JSONObject()
                    domain.put("is_change", 1)
                    EventTracker.getInstance().trackViewClickExt1("login", "bind_success", domain.toJSONString())

                    // When the credit task can run, the success toast appears only if the report
                    // fails, since onSuccess is empty; otherwise the toast shows directly.
                    if (CreditTaskManager.getInstance().canExecuteTask("bind_contact")) { //执行积分任务
                        CreditTaskManager.getInstance().reportTaskWithCredit(4, phoneNum, "bind_contact",
                            CreditDialog.BIND_CONTACT, null, object : CreditTaskManager.TaskCallback {
                            override fun onSuccess() {

                            }

                            override fun onError2(throwable: Throwable?) {
                                ErrorToast.showToast(this@BindPhoneSnsVerifyCodeActivity, "手机号绑定成功")
                            }
                        })
                    } else {
                        ErrorToast.showToast(this@BindPhoneSnsVerifyCodeActivity, "手机号绑定成功")
                    }
                    //隐藏菊花
                    verifyCodeBtn.setLoading(false)
                    verifyCodeBtn.isEnabled = true
                    // The screen finishes with RESULT_OK at once, without waiting for the credit
                    // report.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onBindSnsNeedConfirmed(jsonObject: JSONObject, params: JSONObject) {
                    verifyCodeBtn.setLoading(false)
                    verifyCodeBtn.isEnabled = true
                    // Hands off to a confirmation screen opened with REQUEST_CODE_BIND_PHONE,
                    // whose result is handled in onActivityResult.
                    LoginAuthService.bindSnsNeedConfirmedAction(this@BindPhoneSnsVerifyCodeActivity, SnsType.ACCOUNT.value(), true, false, jsonObject, params, REQUEST_CODE_BIND_PHONE)
                }

                override fun onBindSnsFailed(errorCode: Int) {
                    //隐藏菊花
                    verifyCodeBtn.setLoading(false)
                    verifyCodeBtn.isEnabled = true
                    ErrorToast.showErrorCode(this@BindPhoneSnsVerifyCodeActivity, errorCode)
                }
            })
            // The finish click is tracked as soon as the bind request is issued, not after its
            // result.
            val domain = JSONObject()
            domain.put("source", "safe")
            EventTracker.getInstance().trackViewClickExt1("phone_login", "wc_click", domain.toJSONString())
        } else {
            // The code is checked with smsCheck first; the bind request is built only after that
            // check succeeds.
            LoginAuthService.smsCheck(phoneNum, verifyCode, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
                override fun onSuccess(jsonObject: JSONObject?) {
                    val giftService = MPApplication.getInstance().appComponent.api().a(GiftService::class.java)
                    val param = JSONObject()
                    // Sends the psw extra as bind_sns_id, together with the code that was just
                    // checked.
                    param["bind_sns_id"] = intent.getStringExtra("psw")
                    param["bind_sns_type"] = 2
                    param["bind_sns_token"] = ""
                    param["verification_code"] = verifyCode
                    // Subscribes directly to the service, unlike the other requests; onSubscribe
                    // adds the subscription to compositeDisposable.
                    giftService.bindSns(param)
                        .safeSubscribe( object : SafeResultObserver<JSONObject>() {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                compositeDisposable.add(d)
                            }

                            override fun onException(e: Throwable) {
                                verifyCodeBtn.setLoading(false)
                                verifyCodeBtn.isEnabled = true
                                ErrorToast.showToast(this@BindPhoneSnsVerifyCodeActivity, "密码修改失败")
                            }

                            override fun onSuccess(t: JSONObject) {
                                verifyCodeBtn.setLoading(false)
                                verifyCodeBtn.isEnabled = true
                                // The countdowns are no longer needed once the bind has succeeded.
                                clearAllTimer()
                                ErrorToast.showToast(this@BindPhoneSnsVerifyCodeActivity, "密码修改成功")
                                // FLAG_ACTIVITY_CLEAR_TOP removes activities above the routed
                                // screen if it is already in the task; this branch calls neither
                                // setResult nor finish itself.
                                ARouter.getInstance().build("/mine/account/safe").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this@BindPhoneSnsVerifyCodeActivity)
                            }

                            override fun onError(errorCode: Int) {
                                verifyCodeBtn.setLoading(false)
                                verifyCodeBtn.isEnabled = true
                                ErrorToast.showErrorCode(this@BindPhoneSnsVerifyCodeActivity, errorCode)
                            }
                        })

                }

                // A failed code check only restores the button; no message is shown here.
                override fun onError(errorCode: Int) {

                    verifyCodeBtn.setLoading(false)
                    verifyCodeBtn.isEnabled = true
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for this request code finishes the screen with RESULT_OK, whatever resultCode
        // or data came back.
        if (requestCode == REQUEST_CODE_BIND_PHONE) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Hides the base action bar; the layout supplies its own title view and back area.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
