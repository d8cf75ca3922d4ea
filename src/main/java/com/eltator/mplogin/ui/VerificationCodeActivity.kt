/*
 * Collects a numeric verification code sent to a phone number and, depending on the integer mode
 * in the verifyFrom extra, checks it and continues to password setup (1), logs in (5) or binds the
 * number using a JSON parameter set (8). onCreate reads the intent in initView, closing the screen
 * at once if the number is empty or the mode is 0, then wires listeners and starts two RxJava
 * timers: a 60-second SMS resend countdown and a 5-second delay before the voice-code link
 * appears. Tapping that link opens a dialog that requests a voice call and, on success, starts a
 * third 60-second countdown; the three Disposable fields are the state that clearAllTimer and
 * onDestroy dispose. Login and bind calls go through LoginAuthService with callbacks that may open
 * a slide check and retry with its session id, then set RESULT_OK and finish on success. Results
 * from child screens are passed back to the caller in onActivityResult.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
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

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.slidecheckdialog.OnSlideCheckListener
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class VerificationCodeActivity : AbstractBaseActivity(), View.OnClickListener {
    private lateinit var voiceVerifyTv: TextView
    private lateinit var bindphoneSmsCountdownTv: TextView
    private lateinit var bindphone_input_verifycode_et: EditText
    private lateinit var verifyCodeBtn: LoginWaitButton
    private lateinit var backLayout: RelativeLayout
    private lateinit var bindPhoneNumber: TextView
    /**
     * Created in initView; the ?. calls on it below only take effect once that has run.
     */
    private var progressUtils: ProgressUtils? = null
    private lateinit var imageProgress: ImageView
    /**
     * Parsed from the bindParam extra, which only the second startVerifyCodeActivity overload
     * supplies; mode 8 only submits when it is non-null, and the code and number are written into
     * this same object before each submit.
     */
    private var bindParamJSON: JSONObject? = null
    /**
     * Mode read from the verifyFrom extra; 0, the default when the extra is absent, makes initView
     * finish the screen. Values 1, 5 and 8 choose the button label and the branch in
     * verifyCodeAction, and 8 also enables the phone_login tracking events.
     */
    private var verifyFrom: Int = 0

    /**
     * Handle for the 5-second delay before the voice link; the onNext in startDelayVoiceTimer
     * checks that it is set and not disposed.
     */
    private var voiceDelayTimerDisposable: Disposable? = null
    /**
     * Handle for the SMS resend countdown; onCreate only starts countTimer while it is null, and
     * onError resets it to null.
     */
    private var smsFetchCountTimerDisposable: Disposable? = null
    /**
     * Handle for the voice-call countdown, set only after a voice code request succeeds.
     */
    private var voiceTimerDisposable: Disposable? = null
    /**
     * Length of both the SMS and the voice countdowns: with ticks t = 0, 1, 2 ... the text shows
     * 60 - t, so 60 down to 0, and at t = 61 the result is -1 and the timer ends.
     */
    private val timeoutIntervalInSecond = 60
    /**
     * Set from the phoneNum extra; an empty value closes the screen in initView.
     */
    private var phoneNum = ""
    /**
     * Request code given to the register screen opened on error 1103 in phoneLogin; its result
     * comes back through onActivityResult.
     */
    var REQ_CODE_REGISTER_VERITIFY = 1
    /**
     * JSON text from the growthData extra, or empty; it is parsed again each time a tracking event
     * needs its type field.
     */
    private var growthData = ""

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_verifycode_login
    }

    /**
     * Reads all intent extras and binds views. It must run before initListener: when the phone
     * number is empty or verifyFrom is 0 it calls finish and returns before any lateinit view is
     * assigned, which is why onCreate checks isFinishing next.
     */
    private fun initView() {
        val text = "验证码发送成功"
        ErrorToast.showToast(this,text)
        growthData = intent?.getStringExtra("growthData")?:""
        SlideCheckDialog.initLoadHtml(this)

        progressUtils = ProgressUtils()
        phoneNum = intent?.getStringExtra("phoneNum") ?: ""
        verifyFrom = intent?.getIntExtra("verifyFrom", 0) ?: 0
        // Only present when the caller used the overload that takes bindParamData; text that is
        // not valid JSON makes JSON.parseObject throw here.
        val bindParam = intent.getStringExtra("bindParam")
        if (bindParam != null) {
            bindParamJSON = JSON.parseObject(bindParam)
        }
        if (this.phoneNum.isEmpty() || verifyFrom == 0) {
            finish()
            return
        }

        this.imageProgress = this.findViewById<View>(R.id.v_progress) as ImageView
        this.voiceVerifyTv = this.findViewById<View>(R.id.voice_verification_tv) as TextView
        this.bindphoneSmsCountdownTv = this.findViewById<View>(R.id.bindphone_sms_countdown_tv) as TextView
        this.bindphone_input_verifycode_et = this.findViewById<View>(R.id.bindphone_input_verifycode_et) as EditText
        this.bindphone_input_verifycode_et.inputType = InputType.TYPE_CLASS_NUMBER
        // post defers requestFocus until the view is attached and laid out, so the field gains
        // focus after the first layout pass.
        this.bindphone_input_verifycode_et.post {
            run {
                bindphone_input_verifycode_et.requestFocus()
            }
        }
        this.backLayout = this.findViewById<View>(R.id.left_click_layout) as RelativeLayout
        this.verifyCodeBtn = this.findViewById<View>(R.id.account_safe_verifycode_btn) as LoginWaitButton
        // Modes other than 1, 5 and 8 keep the label from the layout.
        when (verifyFrom) {
            1 -> verifyCodeBtn.setTextAndShowLoading("下一步", false)
            5 -> verifyCodeBtn.setTextAndShowLoading("登录", false)
            8 -> verifyCodeBtn.setTextAndShowLoading("确认", false)
        }

        if (verifyFrom == 8) {
            var jsonObject = JSONObject()
            jsonObject.put("source", "new")
            GrowthEventTracker.a().a("phone_login", "yzm_show",jsonObject.toJSONString())
        }

        // Starts disabled; the text watcher in initListener enables it once the code is long
        // enough.
        verifyCodeBtn.isEnabled = false

        bindPhoneNumber = this.findViewById<View>(R.id.bindphone_input_phonenum) as TextView
        bindPhoneNumber.text = LoginAuthService.phoneNum344Format(phoneNum)
    }

    /**
     * Wires the code field and the three clickable views; all clicks go through onClick below.
     */
    private fun initListener() {
        this.bindphone_input_verifycode_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled only when the entered text, after LoginAuthService.replaceBlank, has at
                // least 4 characters; three characters keep the button disabled and four enable
                // it. Both isEnabled and setButtonEnabled are set, so the view's click state and
                // LoginWaitButton's own look stay in step.
                val isEnabled = (bindphone_input_verifycode_et.text.toString().isNotEmpty()
                        && bindphone_input_verifycode_et.text.toString().isNotEmpty()
                        && LoginAuthService.replaceBlank(bindphone_input_verifycode_et.text.toString()).length >= 4)
                verifyCodeBtn.isEnabled = isEnabled
                verifyCodeBtn.setButtonEnabled(isEnabled)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        backLayout.setOnClickListener(this)
        bindphoneSmsCountdownTv.setOnClickListener(this)
        verifyCodeBtn.setOnClickListener(this)
    }

    /**
     * Routes the resend label, the back area and the submit button; no other view gets this
     * listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bindphone_sms_countdown_tv -> {
                // Only reachable while the label is enabled, which countTimer allows once its
                // countdown ends and clearAllTimer allows at once.
                this.getSmsCode(this.verifyFrom)
                if (verifyFrom == 8) {
                    var jsonObject = JSONObject()
                    jsonObject.put("source", "new")
                    GrowthEventTracker.a().a("phone_login", "cxhq_click",jsonObject.toJSONString())
                }
            }
            R.id.left_click_layout -> this.onBackPressed()
            R.id.account_safe_verifycode_btn -> {
                this.verifyCodeAction()
            }
        }
    }

    /**
     * Disposes all three timers when leaving and, in mode 8, records the back click.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        clearAllTimer()
        if (verifyFrom == 8) {
            var jsonObject = JSONObject()
            jsonObject.put("source", "new")
            GrowthEventTracker.a().a("phone_login", "fh_click",jsonObject.toJSONString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initView()
        // initView may have called finish; stopping here keeps initListener from touching views
        // that were never bound.
        if (isFinishing) {
            return
        }
        this.initListener()
        // On a fresh create both handles are null, so the voice delay and the SMS countdown start
        // together.
        if (voiceDelayTimerDisposable == null) {
            startDelayVoiceTimer()
        }
        if (smsFetchCountTimerDisposable == null) {
            this.countTimer()
        }
    }

    // Shows the voice verification code hint 5 seconds after the screen opens
    private fun startDelayVoiceTimer() {
        // The four lambdas are onNext, onError, onComplete and onSubscribe; onSubscribe stores the
        // handle so clearAllTimer can cancel the delay before it fires, and the check in onNext
        // keeps the link hidden if the field was cleared during the 5 seconds.
        Observable.just("Voice")
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (voiceDelayTimerDisposable != null && voiceDelayTimerDisposable?.isDisposed == false) {
                        getEffect2Span()
                        voiceVerifyTv.visibility = View.VISIBLE
                    }
                }, {
                    // On error the voice hint stays hidden.
                    voiceVerifyTv.visibility = View.GONE
                }, {

                },
                        {
                            voiceDelayTimerDisposable = it
                        })
    }

    /**
     * Counts down the SMS resend label once a second on the main thread. Each tick disables the
     * label and shows the remaining seconds; after the last one the timer disposes itself and the
     * label turns blue with the retry text, so onClick can request a new code. Called from
     * onCreate and again after each successful resend in getSmsCode.
     */
    private fun countTimer() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Stored before the first tick so the guard in onTick sees a live handle.
                        smsFetchCountTimerDisposable = d
                    }

                    override fun onNext(t: Any) {
                        // Observable.interval emits Long values, so this cast holds for every
                        // tick.
                        onTick(t as Long)
                    }

                    override fun onError(e: Throwable) {
                        bindphoneSmsCountdownTv.isEnabled = true
                        smsFetchCountTimerDisposable = null
                    }

                    fun onTick(t: Long) {
                        // Ticks delivered after dispose, or after clearAllTimer nulled the field,
                        // are ignored.
                        if (smsFetchCountTimerDisposable == null || smsFetchCountTimerDisposable!!.isDisposed) {
                            return
                        }
                        // Example: t = 15 gives 45 seconds left; t = 61 gives -1 and ends the
                        // countdown.
                        val seconds = timeoutIntervalInSecond - t.toInt()
                        if (seconds >= 0) {
                            bindphoneSmsCountdownTv.text = String.format(getString(com.eltator.mpfoundation.R.string.sms_fetch_countdown_tips), seconds)
                            bindphoneSmsCountdownTv.isEnabled = false
                        } else {
                            // Disposed before the label update; the isFinishing check skips
                            // restyling the label while the screen is closing.
                            smsFetchCountTimerDisposable!!.dispose()
                            if (!isFinishing) {
                                bindphoneSmsCountdownTv.text = "重新获取"
                                bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#FF2F92FF"))
                                bindphoneSmsCountdownTv.isEnabled = true
                            }
                        }
                    }
                })
    }

    /**
     * Same pattern as countTimer but for the voice call: it replaces the voice link with a
     * seconds-remaining message and, when the count passes zero or the stream errors, rebuilds the
     * clickable link with getEffect2Span so another call can be requested. Started only from a
     * successful request in sure2GetVoiceCode.
     */
    private fun startVoiceCountTimer() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        voiceTimerDisposable = d
                    }

                    override fun onNext(t: Any) {
                        onTick(t as Long)
                    }

                    override fun onError(e: Throwable) {
                        getEffect2Span()
                        voiceVerifyTv.isEnabled = true
                        voiceTimerDisposable = null
                    }

                    fun onTick(t: Long) {
                        if (voiceTimerDisposable == null || voiceTimerDisposable!!.isDisposed) {
                            return
                        }
                        val seconds = timeoutIntervalInSecond - t.toInt()
                        if (seconds >= 0) {
                            // While counting, the text is plain, so nothing can be tapped until
                            // getEffect2Span runs again.
                            voiceVerifyTv.text = String.format(getString(R.string.voice_verifycode_tips_new), seconds)
                        } else {
                            voiceTimerDisposable!!.dispose()
                            getEffect2Span()
                        }

                    }

                })
    }

    /**
     * Disposes and nulls all three handles, then, unless the screen is finishing, resets the
     * resend label to its enabled blue retry state. Called on back, before opening another screen,
     * on success and after any child result; nulling the fields makes the tick guards and the
     * delay check in startDelayVoiceTimer treat the timers as stopped.
     */
    private fun clearAllTimer() {
        voiceDelayTimerDisposable?.dispose()
        smsFetchCountTimerDisposable?.dispose()
        voiceTimerDisposable?.dispose()
        voiceDelayTimerDisposable = null
        smsFetchCountTimerDisposable = null
        voiceTimerDisposable = null
        if (!isFinishing) {
            bindphoneSmsCountdownTv.text = "重新获取"
            bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#FF2F92FF"))
            bindphoneSmsCountdownTv.isEnabled = true
        }
    }

    /**
     * Builds the voice hint: a fixed prefix followed by a 5-character clickable phrase. The span
     * runs from index 0 to 5 of that phrase, its full length, so the whole phrase is tappable.
     */
    private fun getEffect2Span() {
        val spannableStringBuilder = SpannableStringBuilder("")
        spannableStringBuilder.append(SpannableString("长时间收不到验证码，可尝试"))
        val str1 = SpannableString("语音验证码")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping only opens the confirmation dialog; the call request is sent after the
                // user confirms there.
                getSmsVoiceCode()
                if (verifyFrom == 8) {
                    var jsonObject = JSONObject()
                    jsonObject.put("source", "new")
                    GrowthEventTracker.a().a("phone_login", "yy_click",jsonObject.toJSONString())
                }else if (verifyFrom == 5){
                    var buttonName = "语音验证码"
                    var loginSource = -1
                    var jxGrowthData: JSONObject? = null
                    if (growthData.isNotBlank()) {
                        jxGrowthData = JSON.parseObject(growthData)
                    }
                    // The login source is the type field of growthData, or 28 when growthData is
                    // blank; fastjson's getIntValue gives 0 when the field is missing. Example:
                    // {"type":3} tracks 3, an empty string tracks 28.
                    loginSource = jxGrowthData?.getIntValue("type")?:28
                    val param = mapOf(
                            "UM_Key_ButtonName" to buttonName,
                            "UM_Key_LoginSource" to loginSource
                    )
                    UmengTracker.track("UM_Event_LoginClick", param)
                }
            }

            // Draws the link blue without underline or shadow; the transparent highlight removes
            // the press background LinkMovementMethod would otherwise draw.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF2F92FF")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
                voiceVerifyTv.highlightColor = resources.getColor(android.R.color.transparent)
            }
        }
        str1.setSpan(clickableSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(str1)
        voiceVerifyTv.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        voiceVerifyTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Asks the user to confirm a voice call; only the answer button calls sure2GetVoiceCode, while
     * cancel only records an event in mode 8. The show event is recorded after the dialog is built
     * and shown.
     */
    private fun getSmsVoiceCode() {
        MeipianDialog.DialogBuilder(this)
                .setTitle("示例应用将拨打电话语音告知你验证码，请注意接听")
                .addButtonWithColor("取消", this.resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(meipianDialog: MeipianDialog, view: View, b: CharSequence?) {
                        if (verifyFrom == 8) {
                            var jsonObject = JSONObject()
                            jsonObject.put("source", "new")
                            GrowthEventTracker.a().a("phone_login", "yy_qx_click",jsonObject.toJSONString())
                        }
                    }
                })
                .addButton("现在接听", true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(meipianDialog: MeipianDialog, view: View, b: CharSequence?) {
                        if (verifyFrom == 8) {
                            var jsonObject = JSONObject()
                            jsonObject.put("source", "new")
                            GrowthEventTracker.a().a("phone_login", "yy_jt_click",jsonObject.toJSONString())
                        }
                        sure2GetVoiceCode(this@VerificationCodeActivity.phoneNum)
                    }
                })
                .show3(fragmentManager)
                .showDialog()

        if (verifyFrom == 8) {
            var jsonObject = JSONObject()
            jsonObject.put("source", "new")
            GrowthEventTracker.a().a("phone_login", "yy_show",jsonObject.toJSONString())
        }
    }

    /**
     * Requests a new SMS code; its only caller passes verifyFrom as the type. The resend label is
     * swapped for a spinning progress image until the call returns; on success the label comes
     * back gray and countTimer restarts the 60-second lock, on error it comes back still enabled
     * with the retry text.
     */
    private fun getSmsCode(smsFetchType: Int) {
        imageProgress.setImageResource(com.eltator.mpfoundation.R.drawable.progress_gray)
        // Rotates around its own center, one turn per 800 ms, repeating until onSuccess cancels
        // it.
        val rotateAnimation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 800
        rotateAnimation.interpolator = LinearInterpolator()
        imageProgress.animation = rotateAnimation
        rotateAnimation.start()
        imageProgress.visibility = View.VISIBLE
        bindphoneSmsCountdownTv.visibility = View.GONE
        val fPhoneNum = LoginAuthService.replaceBlank(phoneNum)
        val params = JSONObject().apply {
            put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance()))
            put("phone_num", fPhoneNum)
            put("type", smsFetchType)
        }
        LoginAuthService.getSmsCode(params, compositeDisposable, object :
                ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(data: JSONObject?) {
                ErrorToast.showToast(this@VerificationCodeActivity, "验证码发送成功")
                if (imageProgress.animation != null) {
                    imageProgress.animation?.cancel()
                }
                imageProgress.visibility = View.GONE
                bindphoneSmsCountdownTv.visibility = View.VISIBLE
                bindphoneSmsCountdownTv.setTextColor(Color.parseColor("#ff9b9b9b"))
                countTimer()
            }

            override fun onError(errorCode: Int) {
                // Restores the label without restarting the countdown, so another tap can retry at
                // once.
                imageProgress.visibility = View.GONE
                bindphoneSmsCountdownTv.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Sends the voice-call request with code_type 2 and the current mode as type; on success it
     * starts the voice countdown.
     */
    private fun sure2GetVoiceCode(phoneNum: String) {
        // Ignore repeated requests within 3 seconds of the last one
        val lastTime = DefaultPrefsStore.a().a(DefaultPrefsStore.b.I, 0L)
        if (System.currentTimeMillis() - lastTime < 3000) {
            return
        }
        val paramJSON = JSONObject().apply {
            put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance()))
            put("phone_num", phoneNum)
            put("type", verifyFrom)
            put("code_type", 2)
        }
        LoginAuthService.getSmsCode(paramJSON, compositeDisposable, object :
                ResultCallbacks.ResultListener<JSONObject> {
            override fun onSuccess(data: JSONObject?) {
                startVoiceCountTimer()
                DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, System.currentTimeMillis())
            }

            override fun onError(errorCode: Int) {
                // Called on error as well, with the same key and the current time as in onSuccess.
                DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, System.currentTimeMillis())
            }
        })
    }

    /**
     * Logs in with the phone number and code through LoginAuthService.userCheck, with an empty
     * sessionId on the first try. When getIs_risk() returns 1 and no session id was used yet, a
     * slide check is shown and, once it returns a non-empty id, this method calls itself with that
     * id. Only an empty sessionId opens the check, so the check-and-retry happens at most once per
     * tap.
     */
    private fun phoneLogin(phoneNum: String, verifycode: String, sessionId: String) {
        verifyCodeBtn.setLoading(true)
        verifyCodeBtn.isEnabled = false
        val params = LoginAuthService.getUserCheckParams(
                snsId = phoneNum,
                snsType = SnsType.ACCOUNT.value(),
                snsToken = "",
                openId = "",
                nickname = "",
                phoneNumber = phoneNum,
                verification_code = verifycode,
                gender = Gender.UNKNOWN,
                headImageURL = "",
                mmcJson = if (sessionId.isEmpty()) "" else JSONObject().fluentPut("sessionid", sessionId).toJSONString()
        )
        LoginAuthService.userCheck(params, compositeDisposable, object :
                ResultCallbacks.ResultListener<UserLoginInfo> {
            override fun onSuccess(userLoginInfo: UserLoginInfo?) {
                // The button is re-enabled before branching, so it is usable again while the slide
                // check is open.
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                if (userLoginInfo?.getIs_risk() == 1) {
                    if (TextUtils.isEmpty(sessionId)) {
                        var dialog = SlideCheckDialog.newInstance(JSONObject())
                        dialog.onSlideCheck(object : OnSlideCheckListener {
                            override fun onSuccess(sessionId: String) {
                                if (TextUtils.isEmpty(sessionId)) {
                                    progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                                } else {
                                    progressUtils?.showWaitDialog(this@VerificationCodeActivity, "正在登录...")
                                    phoneLogin(phoneNum, verifycode, sessionId)
                                }
                            }
                        })
                        dialog.show(this@VerificationCodeActivity.supportFragmentManager, "slide")
                    }
                } else {
                    // Any other is_risk value, including a null result, is treated as a completed
                    // login.
                    clearAllTimer()
                    setResult(Activity.RESULT_OK)
                    finish()
                    loginResultTrack("成功", "")
                }
            }

            override fun onError(errorCode: Int) {
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                // 1103 opens the register screen with the same number and code after clearing
                // timers; its result returns through onActivityResult under request code 1.
                if (errorCode == 1103) {
                    clearAllTimer()
                    AccountRegisterActivity.startAccountRegisterActivity(
                            activity = this@VerificationCodeActivity,
                            phoneNum = phoneNum,
                            verifyCode = verifycode,
                            loginType = SnsType.ACCOUNT.value(),
                            growthData = this@VerificationCodeActivity.growthData,
                            requestCode = this@VerificationCodeActivity.REQ_CODE_REGISTER_VERITIFY
                    )
                } else {
                    // Every other code shows its message and is tracked as a failure with the same
                    // text.
                    ErrorToast.showErrorCode(this@VerificationCodeActivity, errorCode)
                    val msg = ErrorToast.getErrorMessage(errorCode)
                    loginResultTrack("失败", msg)
                }
            }
        })
    }

    /**
     * Runs when the submit button is tapped, which the text watcher only allows with at least 4
     * characters. It puts the button into its loading state and dispatches on verifyFrom; the
     * callbacks of each branch turn loading off again.
     */
    private fun verifyCodeAction() {
        verifyCodeBtn.setLoading(true)
        verifyCodeBtn.isEnabled = false
        when (verifyFrom) {
            1 -> {
                // Mode 1: the code is checked with smsCheck, then the password setup screen opens
                // with request code 1; this screen is not finished, only its timers are cleared.
                LoginAuthService.smsCheck(
                        phoneNum,
                        LoginAuthService.replaceBlank(bindphone_input_verifycode_et.text.toString()),
                        compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
                    override fun onSuccess(data: JSONObject?) {
                        verifyCodeBtn.setLoading(false)
                        verifyCodeBtn.isEnabled = true
                        clearAllTimer()
                        PhonePwdSetActivity.startPhonePwdSetActivity(
                                activity = this@VerificationCodeActivity,
                                phoneNum = phoneNum,
                                verifycode = LoginAuthService.replaceBlank(bindphone_input_verifycode_et.text.toString()),
                                requestCode = 1
                        )
                    }

                    override fun onError(errorCode: Int) {
                        verifyCodeBtn.setLoading(false)
                        verifyCodeBtn.isEnabled = true
                    }
                })
            }
            5 ->{
                // Mode 5: the click is tracked right after the login call starts, with the same
                // growthData fallback of 28 as in getEffect2Span.
                phoneLogin(phoneNum, LoginAuthService.replaceBlank(bindphone_input_verifycode_et.text.toString()), "")
                var buttonName = "登录"
                var loginSource = -1
                var jxGrowthData: JSONObject? = null
                if (growthData.isNotBlank()) {
                    jxGrowthData = JSON.parseObject(growthData)
                }
                loginSource = jxGrowthData?.getIntValue("type")?:28
                val param = mapOf(
                        "UM_Key_ButtonName" to buttonName,
                        "UM_Key_LoginSource" to loginSource
                )
                UmengTracker.track("UM_Event_LoginClick", param)
            }
            8 -> {
                // Mode 8: the code and number are written into the bind parameters and the bind
                // check runs only when bindParam was passed in; the wc_click event is recorded
                // either way.
                if (bindParamJSON != null) {
                    bindParamJSON!!.put("verification_code", this.bindphone_input_verifycode_et.text.toString())
                    bindParamJSON!!.put("phone_num", phoneNum)
                    userAdd(bindParamJSON!!, "")
                }
                var jsonObject = JSONObject()
                jsonObject.put("source", "new")
                GrowthEventTracker.a().a("phone_login", "wc_click",jsonObject.toJSONString())
            }
        }
    }

    /**
     * Runs the bind check for mode 8 and reacts to its five outcomes: risk opens a slide check and
     * reruns with the returned session id while sessionId is empty, need-add continues with
     * userBindCheck, need-confirm hands off to LoginAuthService.bindSnsNeedConfirmedAction with
     * request code 10, success returns RESULT_OK and finishes, failure shows and tracks the error.
     * Every outcome hides the wait dialog and resets the button.
     */
    fun userAdd(params: JSONObject, sessionId: String) {
        LoginAuthService.userBindCheck(
                params, sessionId, compositeDisposable, object : LoginAuthService.UserBindCheckListener {
            override fun onBindCheckNeedRisk() {
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                if (TextUtils.isEmpty(sessionId)) {
                    var dialog = SlideCheckDialog.newInstance(JSONObject())
                    dialog.onSlideCheck(object : OnSlideCheckListener {
                        override fun onSuccess(sessionId: String) {
                            if (TextUtils.isEmpty(sessionId)) {
                                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                            } else {
                                progressUtils?.showWaitDialog(this@VerificationCodeActivity, "正在登录...")
                                userAdd(params, sessionId)
                            }
                        }
                    })
                    dialog.show(this@VerificationCodeActivity.supportFragmentManager, "slide")
                }

            }

            override fun onBindCheckNeedAdd(hasPwd: Boolean) {
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                // The code and number are written into params again before the follow-up check,
                // which starts with a blank session id.
                params.put("verification_code", this@VerificationCodeActivity.bindphone_input_verifycode_et.text.toString())
                params.put("phone_num", phoneNum)
                userBindCheck(params, "")
            }

            override fun onBindCheckNeedConfirmed(
                    jsonObject: JSONObject, params: JSONObject) {
                clearAllTimer()
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                // Request code 10 is passed along; onActivityResult handles every request code the
                // same way.
                LoginAuthService.bindSnsNeedConfirmedAction(
                        this@VerificationCodeActivity, SnsType.ACCOUNT.value(), false,
                        false, jsonObject, params, REQ_CODE_CONFIRM_BIND_PHONE
                )
            }

            override fun onBindCheckSuccess(jsonObject: JSONObject) {
                clearAllTimer()
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                setResult(Activity.RESULT_OK)
                finish()
                loginResultTrack("成功", "")
            }

            override fun onBindCheckFailed(errorCode: Int) {
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                verifyCodeBtn.setLoading(false)
                verifyCodeBtn.isEnabled = true
                ErrorToast.showErrorCode(this@VerificationCodeActivity, errorCode)
                val msg = ErrorToast.getErrorMessage(errorCode)
                loginResultTrack("失败", msg)
            }
        })
    }

    /**
     * Completes the bind after a need-add outcome via userCheckWithMmc. It has the same risk
     * handling as phoneLogin: with an empty sessionId a slide check is shown and a non-empty
     * returned id reruns this method. On success the launching intent is returned with RESULT_OK;
     * it never touches verifyCodeBtn, which userAdd already reset.
     */
    fun userBindCheck(params: JSONObject, sessionId: String) {
        LoginAuthService.userCheckWithMmc(params, sessionId, object :
                ResultCallbacks.ResultListener<UserLoginInfo> {
            override fun onSuccess(userLoginInfo: UserLoginInfo?) {
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                if (userLoginInfo?.getIs_risk() == 1) {
                    if (TextUtils.isEmpty(sessionId)) {
                        var dialog = SlideCheckDialog.newInstance(JSONObject())
                        dialog.onSlideCheck(object : OnSlideCheckListener {
                            override fun onSuccess(sessionId: String) {
                                if (TextUtils.isEmpty(sessionId)) {
                                    progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                                } else {
                                    progressUtils?.showWaitDialog(this@VerificationCodeActivity, "")
                                    userBindCheck(params, sessionId)
                                }
                            }
                        })
                        dialog.show(this@VerificationCodeActivity.supportFragmentManager, "slide")
                    }
                } else {
                    clearAllTimer()
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    loginResultTrack("成功", "")
                }
            }

            override fun onError(errorCode: Int) {
                progressUtils?.hideWaitDialog(this@VerificationCodeActivity)
                ErrorToast.showErrorCode(this@VerificationCodeActivity, errorCode)
                val msg = ErrorToast.getErrorMessage(errorCode)
                loginResultTrack("失败", msg)
            }

        })
    }

    /**
     * Request code handed to the bind confirmation flow; onActivityResult does not compare request
     * codes, so it only tags the call.
     */
    private val REQ_CODE_CONFIRM_BIND_PHONE = 10

    /**
     * Handles results from the password setup, register and bind confirmation screens alike.
     * RESULT_OK is passed on to this screen's caller, a showexit extra of true closes this screen
     * as well, and timers are always cleared so the resend label is usable on return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
        if (data != null) {
            val isFinished = data.getBooleanExtra("showexit", false)
            if (isFinished) {
                finish()
            }
        }
        clearAllTimer()
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Disposes only; unlike clearAllTimer it leaves the fields and the label alone.
     */
    override fun onDestroy() {
        voiceDelayTimerDisposable?.dispose()
        smsFetchCountTimerDisposable?.dispose()
        voiceTimerDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Reports the final login result with the growthData type as the source. Nothing is sent when
     * growthData is blank, since jxGrowthData stays null; parse errors and any other exception are
     * caught here, so tracking errors do not reach the login callbacks. On success a second pair
     * of events, one carrying the user id, is sent.
     */
    private fun loginResultTrack(result: String, reason: String) {
        try {
            var loginType = "手机号"
            var loginSource = -1
            var jxGrowthData: JSONObject? = null
            if (growthData.isNotBlank()) {
                jxGrowthData = JSON.parseObject(growthData)
            }
            if (jxGrowthData == null) {
                return
            }
            // Here a missing type gives 0, not the 28 used by the click events.
            loginSource = jxGrowthData.getIntValue("type")
            val param = mapOf(
                    "UM_Key_ISLogin" to result,
                    "UM_Key_Reasons" to reason,
                    "UM_Key_LoginSource" to loginSource,
                    "UM_Key_LoginType" to loginType
            )
            UmengTracker.track("UM_Event_Login", param)
            if (!TextUtils.isEmpty(result)&& TextUtils.equals(result, "成功")){
                var jsonObject = JSONObject()
                var loginSource = jxGrowthData.getIntValue("type")
                jsonObject.put("type", loginSource)
                GrowthEventTracker.a().a("login", "login_success",jsonObject.toJSONString())
                val userId = AccountSpUtils.getInstance().getUserIdOrDefault()
                MobclickAgent.onEvent(this, "__login", hashMapOf("userid" to userId))
            }
        } catch (e: Exception) {

        }

    }

    companion object {

        /**
         * Without bindParam, mode 8 never submits, so this overload fits modes 1 and 5; the result
         * arrives in the caller's onActivityResult under requestCode.
         */
        fun startVerifyCodeActivity(
                activity: Activity,
                phoneNum: String,
                verifyFrom: Int,
                growthData: String,
                requestCode: Int
        ) {
            val intent = Intent(activity, VerificationCodeActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("verifyFrom", verifyFrom)
            intent.putExtra("growthData", growthData)
            activity.startActivityForResult(intent, requestCode)

        }

        /**
         * Overload for mode 8: bindParamData travels as JSON text and is parsed back into
         * bindParamJSON in initView.
         */
        fun startVerifyCodeActivity(
                activity: Activity,
                phoneNum: String,
                bindParamData: JSONObject,
                verifyFrom: Int,
                growthData: String,
                requestCode: Int
        ) {
            val intent = Intent(activity, VerificationCodeActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("verifyFrom", verifyFrom)
            intent.putExtra("bindParam", bindParamData.toJSONString())
            intent.putExtra("growthData", growthData)
            activity.startActivityForResult(intent, requestCode)
        }

    }

}
