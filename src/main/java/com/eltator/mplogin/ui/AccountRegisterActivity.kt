/*
 * Registers a new account once phone login has finished. The nickname and optional avatar are sent
 * through LoginAuthService.userAdd, either as a one-key login or as an account tied to the phone
 * number and verification code from the launching intent. The WeChat path fills weixinAuthInfo,
 * the avatar and the nickname, then runs userBindCheck. That check either finishes the screen,
 * opens a bind-confirmation screen, asks for a slide check, or falls back to userAdd. Avatars come
 * from the camera (capture, then crop), the gallery picker's own crop, or WeChat, and each sets
 * avatarUrl. loginResultTrack reports outcomes only when growthData is present.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.tools.ImageCaptureHelper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.bean.WeixinInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.actionSheetView.SimpleActionSheetView
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.slidecheckdialog.OnSlideCheckListener
import com.eltator.mpui.slidecheckdialog.SlideCheckDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.WeightedLengthInputFilter
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Screen that handles its own clicks through onClick. Results go back to the caller through
 * setResult, and only when it finishes successfully.
 */
class AccountRegisterActivity : AbstractBaseActivity(), View.OnClickListener {
    private lateinit var backLayout: RelativeLayout
    private lateinit var iv_avatar: MPDraweeView
    private lateinit var addPhotoLayout: LinearLayout
    private lateinit var inputAccountEt: EditText
    /**
     * Enabled only while the nickname field is non-empty. It is set to loading and disabled while
     * a userAdd request is in flight, and the userAdd callbacks restore it.
     */
    private lateinit var regisetBtn: LoginWaitButton
    private var progressUtils: ProgressUtils? = null
    private lateinit var account_register_wx_auth_tv: TextView

    /**
     * Request code for the crop screen's result. The camera capture uses the literal code 1
     * instead, in takePicture and onActivityResult.
     */
    private val REQ_CODE_GET_CROP_IMAGE = 3
    private val REQ_CODE_CONFIRM_BIND_WECHAT = 10
    private var phoneNum: String = ""
    /**
     * Stays null until WeChat authorization succeeds. Once set, onClick's account branch sends its
     * nickname and avatar in place of the typed text.
     */
    private var weixinAuthInfo: WeixinInfo? = null
    /**
     * Empty until an upload succeeds or WeChat supplies an avatar. It is passed as the head image
     * URL to every userAdd call.
     */
    private var avatarUrl: String = ""
    private var verifyCode: String = ""
    /**
     * Chooses the branch in onClick: ONEKEYLOGIN registers without phone data, and any other value
     * registers an account with phoneNum and verifyCode.
     */
    private var loginType: Int = SnsType.ONEKEYLOGIN.value()
    /**
     * JSON text from the caller that holds tracking context. When it is blank, loginResultTrack
     * sends nothing.
     */
    private var growthData: String = ""

    private val takePhotoUtils = ImageCaptureHelper()

    companion object {
        // The extra keys written here must match the keys initView reads, including the lowercase
        // "verifycode". The result comes back to the caller under requestCode.
        fun startAccountRegisterActivity(activity: Activity,
                                         phoneNum: String,
                                         verifyCode: String,
                                         loginType: Int,
                                         growthData: String,
                                         requestCode: Int) {
            val intent = Intent(activity, AccountRegisterActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("verifycode", verifyCode)
            intent.putExtra("loginType", loginType)
            intent.putExtra("growthData", growthData)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentViewID(): Int = R.layout.activity_account_register_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // Every extra falls back to a default when the intent or the key is missing, so the fields
        // are never null.
        growthData = intent?.getStringExtra("growthData") ?: ""
        // Done once at creation, before userAdd or userBindCheck can build a slide-check dialog.
        SlideCheckDialog.initLoadHtml(this)
        loginType = intent?.getIntExtra("loginType", SnsType.ONEKEYLOGIN.value()) ?: SnsType.ONEKEYLOGIN.value()
        phoneNum = intent?.getStringExtra("phoneNum") ?: ""
        verifyCode = intent?.getStringExtra("verifycode") ?: ""

        progressUtils = ProgressUtils()
        backLayout = findViewById(R.id.left_click_layout)
        iv_avatar = findViewById(R.id.iv_avatar)
        addPhotoLayout = findViewById(R.id.account_register_photo_ll)
        account_register_wx_auth_tv = findViewById(R.id.account_register_wx_auth_tv)
        regisetBtn = findViewById(R.id.account_register_btn)
        inputAccountEt = findViewById(R.id.account_login_input_account_et)

        // The button starts disabled because the field starts empty. The TextWatcher below turns
        // it on once text is typed.
        regisetBtn.setTextAndShowLoading("完成", false)
        regisetBtn.setEnabled(false)
    }

    private fun initListener() {
        backLayout.setOnClickListener(this)
        addPhotoLayout.setOnClickListener(this)
        regisetBtn.setOnClickListener(this)
        account_register_wx_auth_tv.setOnClickListener(this)
        //对输入框做监听
        inputAccountEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Reads the field itself rather than s. This also fires on the programmatic setText in
            // wxAuth, so a WeChat nickname enables the button too.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //用户名不为空时按钮才可以点击
                val inputAccountNotNull = inputAccountEt.text.toString().isNotEmpty()
                regisetBtn.setEnabled(inputAccountNotNull)
                regisetBtn.setButtonEnabled(inputAccountNotNull)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        //限制用户名输入长度
        inputAccountEt.filters = arrayOf(WeightedLengthInputFilter(this, 32, true, "不超过16个字"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.account_register_btn -> {
                // Blocks a second submit until onSuccess or onError in userAdd re-enables the
                // button.
                regisetBtn.setLoading(true)
                regisetBtn.setEnabled(false)
                if (loginType == SnsType.ONEKEYLOGIN.value()) {
                    // One-key registration sends only the trimmed nickname and the avatar. The
                    // phone, verification code and session fields all stay empty.
                    userAdd(inputAccountEt.text.toString().trim(), avatarUrl, Gender.UNKNOWN, "", SnsType.ONEKEYLOGIN, "", "", "",
                            "", "", "")
                } else {
                    // Once WeChat auth has filled weixinAuthInfo, the WeChat nickname and avatar
                    // are sent and the edited input text is ignored. WeChat's sex 1 maps to MALE, 2
                    // to FEMALE, any other value to UNKNOWN. The return skips the plain-account call below.
                    weixinAuthInfo?.let {
                        val gender = if (it.sex == 1) {
                            Gender.MALE
                        } else if (it.sex == 2) {
                            Gender.FEMALE
                        } else {
                            Gender.UNKNOWN
                        }
                        userAdd(it.nickname, it.headimgurl, gender, phoneNum, SnsType.ACCOUNT, "",
                                phoneNum, "", "", verifyCode, "")
                        return
                    }
                    // Plain account registration: phoneNum is passed both as phoneNumber and as
                    // snsID, together with verifyCode.
                    userAdd(inputAccountEt.text.toString().trim(), avatarUrl, Gender.UNKNOWN, phoneNum, SnsType.ACCOUNT, "",
                            phoneNum, "", "", verifyCode, "")
                }
            }

            R.id.left_click_layout -> onBackPressed()

            R.id.account_register_photo_ll -> selectAvatar()

            R.id.account_register_wx_auth_tv -> {
                // WeChat authorization starts only if the WeChat app is installed; otherwise a
                // toast is shown and nothing else happens.
                if (ShareManager.getInstance().getWechat().isWXAppInstalled()) {
                    wxAuth()
                } else {
                    ErrorToast.showToast(this, "请先安装微信客户端")
                }
            }
        }
    }

    /**
     * Callers pass an empty sessionId on the first attempt. The slide-check callback below calls
     * this again with the same arguments plus the session id it received.
     */
    fun userAdd(
            nickname: String,
            headImageURL: String,
            gender: Gender,
            phoneNumber: String,
            snsType: SnsType,
            openId: String,
            snsID: String,
            snsToken: String,
            wechat_id: String,
            verification_code: String,
            sessionId: String
    ) {
        LoginAuthService.userAdd(nickname,
                headImageURL,
                gender,
                phoneNumber,
                snsType,
                openId,
                snsID,
                snsToken,
                wechat_id,
                verification_code,
                sessionId,
                object : ResultCallbacks.ResultListener<UserLoginInfo> {
                    override fun onSuccess(userLoginInfo: UserLoginInfo?) {
                        regisetBtn.setLoading(false)
                        regisetBtn.setEnabled(true)
                        progressUtils?.hideWaitDialog(this@AccountRegisterActivity)

                        // When the server flags risk (is_risk == 1) and this call carried no
                        // sessionId, a slide check is shown. A flagged call that already carried a
                        // sessionId takes neither branch, so the screen stays open with the button
                        // re-enabled.
                        if (userLoginInfo != null && userLoginInfo.getIs_risk() == 1) {
                            if (TextUtils.isEmpty(sessionId)) {
                                val dialog = SlideCheckDialog.newInstance(JSONObject())
                                dialog.onSlideCheck(object : OnSlideCheckListener {
                                    override fun onSuccess(sessionId: String) {
                                        // An empty session id from the slide check ends the flow
                                        // and does not retry.
                                        if (TextUtils.isEmpty(sessionId)) {
                                            progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                                        } else {
                                            progressUtils?.showWaitDialog(this@AccountRegisterActivity, "正在登录...")
                                            userAdd(nickname, headImageURL, gender, phoneNumber, snsType, openId, snsID, snsToken, wechat_id, verification_code, sessionId)
                                        }
                                    }
                                })
                                dialog.show(supportFragmentManager, "slide")
                            }
                        } else {
                            // The extra goes onto this activity's own launch intent, which is
                            // returned as the result data.
                            intent.putExtra("showexit", true)
                            this@AccountRegisterActivity.setResult(Activity.RESULT_OK, intent)
                            finish()
                            // Tracking still runs after finish(), because finish() does not stop
                            // execution of the rest of this method.
                            loginResultTrack("成功", "")
                        }
                    }

                    override fun onError(errorCode: Int) {
                        regisetBtn.setLoading(false)
                        regisetBtn.setEnabled(true)
                        progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                        // The error code is both shown and turned into a message for the failure
                        // event.
                        ErrorToast.showErrorCode(this@AccountRegisterActivity, errorCode)

                        val msg = ErrorToast.getErrorMessage(errorCode)
                        loginResultTrack("失败", msg)
                    }
                }

        )
    }

    /**
     * 微信授权并同步头像昵称
     */
    private fun wxAuth() {
        // This wait dialog stays up until a callback hides it. On success, the userBindCheck
        // callbacks hide it.
        progressUtils?.showWaitDialog(this, "正在登录...")
        LoginAuthService.wxAuthBind(object : LoginAuthService.AuthListener {
            override fun onAuthCancel() {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
            }

            override fun onAuthSuccess(weixinInfoStr: String) {
                // The authorized WeChat profile arrives as JSON text and is parsed with fastjson
                // into WeixinInfo before being stored.
                val weixinInfo = JSONObject.parseObject(weixinInfoStr, WeixinInfo::class.java)
                weixinAuthInfo = weixinInfo
                // Same mapping as in onClick: sex 1 maps to MALE, 2 to FEMALE, and anything else,
                // such as 0, to UNKNOWN.
                val sex = if (weixinInfo.sex == 1) {
                    Gender.MALE
                } else if (weixinInfo.sex == 2) {
                    Gender.FEMALE
                } else {
                    Gender.UNKNOWN
                }
                // Province and city are derived from the country together with each raw field,
                // through LoginAuthService.
                val province = LoginAuthService.getWxProvince(weixinInfo.country, weixinInfo.province)
                val city = LoginAuthService.getWxCity(weixinInfo.country, weixinInfo.city)

                // The bind-check parameters combine the intent's phoneNum, loginType and
                // verifyCode with the WeChat token, openid, unionid, profile and region.
                val parmas = LoginAuthService.getUserCheckParams(phoneNum,
                        loginType,
                        weixinInfo.access_token,
                        weixinInfo.openid,
                        weixinInfo.nickname,
                        "",
                        verifyCode,
                        sex,
                        weixinInfo.headimgurl,
                        weixinInfo.unionid,
                        "",
                        province,
                        city
                )
                // The first check carries an empty mmcJson. avatarUrl and the nickname text are
                // set on the lines after this call, and onBindCheckNeedAdd later reads both of
                // them.
                userBindCheck(parmas, "", compositeDisposable)
                avatarUrl = weixinInfo.headimgurl
                iv_avatar.setImageUrl(weixinInfo.headimgurl)
                // Triggers the TextWatcher, which enables the submit button.
                inputAccountEt.setText(weixinInfo.nickname)
            }

            override fun onAuthError(code: Int) {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
            }
        })
    }

    /**
     * 用户绑定检测
     */
    private fun userBindCheck(params: JSONObject, mmcJson: String, compositeDisposable: CompositeDisposable) {
        // mmcJson is empty on the first call. onBindCheckNeedRisk calls this again with the
        // slide-check session id in its place.
        LoginAuthService.userBindCheck(params, mmcJson, compositeDisposable, object : LoginAuthService.UserBindCheckListener {
            override fun onBindCheckSuccess(jsonObject: JSONObject) {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                // Ends the screen the same way a successful userAdd does: showexit is set and
                // RESULT_OK is returned.
                intent.putExtra("showexit", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
                loginResultTrack("成功", "")
            }

            override fun onBindCheckNeedConfirmed(jsonObject: JSONObject, params: JSONObject) {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                // Hands off to a confirmation screen opened with REQ_CODE_CONFIRM_BIND_WECHAT. Its
                // OK result finishes this screen in onActivityResult.
                LoginAuthService.bindSnsNeedConfirmedAction(
                        this@AccountRegisterActivity,
                        SnsType.WECHAT.value(),
                        false,
                        false,
                        jsonObject,
                        params,
                        REQ_CODE_CONFIRM_BIND_WECHAT,
                        growthData
                )
            }

            override fun onBindCheckNeedRisk() {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                // The slide check is offered only when this check carried no session id. The retry
                // passes the received id, so the retry itself cannot show the dialog again.
                if (TextUtils.isEmpty(mmcJson)) {
                    val dialog = SlideCheckDialog.newInstance(JSONObject())
                    dialog.onSlideCheck(object : OnSlideCheckListener {
                        override fun onSuccess(sessionId: String) {
                            if (TextUtils.isEmpty(sessionId)) {
                                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                            } else {
                                progressUtils?.showWaitDialog(this@AccountRegisterActivity, "正在登录…")
                                userBindCheck(params, sessionId, compositeDisposable)
                            }
                        }
                    })
                    dialog.show(supportFragmentManager, "slide")
                }
            }

            override fun onBindCheckNeedAdd(lockAccount: Boolean) {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                // When weixinAuthInfo is null or its sex is 1, the gender is MALE. Sex 2 gives
                // FEMALE, and any other value, such as 0, gives UNKNOWN.
                val gender = if (weixinAuthInfo == null || weixinAuthInfo!!.sex == 1) Gender.MALE else if (weixinAuthInfo!!.sex == 2) Gender.FEMALE else Gender.UNKNOWN
                // With lockAccount true, the WeChat openid, access_token and unionid go in as
                // openId, snsToken and wechat_id, each falling back to "" when weixinAuthInfo is
                // null. With lockAccount false, only the phone data is sent.
                if (lockAccount) {
                    userAdd(inputAccountEt.text.toString().trim(), avatarUrl, gender, phoneNum, SnsType.ACCOUNT,
                            weixinAuthInfo?.openid ?: "", phoneNum, weixinAuthInfo?.access_token
                            ?: "", weixinAuthInfo?.unionid ?: "", verifyCode, "")
                } else {
                    userAdd(inputAccountEt.text.toString().trim(), avatarUrl, gender, phoneNum, SnsType.ACCOUNT, "", phoneNum, "", "", verifyCode, "")
                }
            }

            override fun onBindCheckFailed(code: Int) {
                progressUtils?.hideWaitDialog(this@AccountRegisterActivity)
                // Shows a toast for the failure code, and the failure event below reuses its
                // message.
                ErrorToast.showErrorCode(this@AccountRegisterActivity, code)

                val msg = ErrorToast.getErrorMessage(code)
                loginResultTrack("失败", msg)
            }
        })
    }

    /**
     * 选择头像
     */
    private fun selectAvatar() {
        // onItemClick below dispatches on the label text, so these labels must match the strings
        // in the when exactly.
        val actionSheetView = SimpleActionSheetView.newInstance("拍照", "从微信同步", "从手机相册选择")
        actionSheetView.show(fragmentManager, "otherlogin")
        actionSheetView.setCallback(object : SimpleActionSheetView.ActionSheetCallback {
            override fun onItemClick(position: Int, str: String) {
                when (str) {
                    "拍照" -> takePicture()

                    "从微信同步" -> {
                        if (ShareManager.getInstance().getWechat().isWXAppInstalled()) {
                            wxAuth()
                        } else {
                            ErrorToast.showToast(this@AccountRegisterActivity, "请先安装微信客户端")
                        }
                    }

                    "从手机相册选择" ->
                        //定制化显示选择图片的窗口
                        WeakActivityHolder.of(this@AccountRegisterActivity)
                                .newRequest()
                                .showSingleMediaType(true)
                                .setMaxCount(1)
                                .setTitle("相机胶卷")
                                .countable(false)
                                .setSource("header")
                                .setShowCamera(true)
                                .setShowVideo(false)
                                .enableCrop(true)
                                .setCropRoute("meipian://gallery/imagecrop?maxWidth=800&aspectX=1&aspectY=1&clipCircle=true")
                                .request()
                                .filter(ResultOkPredicate())
                                .safeSubscribe(object : Observer<ActivityResult> {
                                    // ResultOkPredicate lets only OK results through. The cropped
                                    // image path comes back in the "path" extra, and an empty path
                                    // is ignored.
                                    override fun onNext(result: ActivityResult) {
                                        val resultUri = result.data.getStringExtra("path")
                                        if (!TextUtils.isEmpty(resultUri)) {
                                            uploadImage(resultUri!!)
                                        }
                                    }

                                    // Picker errors are dropped, so the avatar stays as it was.
                                    override fun onError(e: Throwable) {
                                    }

                                    override fun onComplete() {
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                    }
                                })
                }
            }

            override fun onCancel3() {

            }
        })
    }

    /**
     * Any result other than OK returns here, so a cancelled capture, crop or confirmation changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Result from the crop screen opened after a camera capture. Its cropped path is
            // uploaded as the new avatar.
            REQ_CODE_GET_CROP_IMAGE -> {
                val resultUri = data?.getStringExtra("path") ?: ""
                if (!TextUtils.isEmpty(resultUri)) {
                    uploadImage(resultUri)
                }
            }

            // Code 1 is the camera capture started by takePicture. The captured path is wrapped as
            // a JSON array of one {"path": ...} object and sent to the crop route, which replies
            // under REQ_CODE_GET_CROP_IMAGE.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(takePhotoUtils.imagePath)) {
                        val cropPostcard = RouterWrapper.buildPostcard("meipian://gallery/imagecrop?maxWidth=800&aspectX=1&aspectY=1&clipCircle=true")
                        cropPostcard?.let {
                            val resultJson = JSONArray()
                            val jsonObject = JSONObject()
                            jsonObject.put("path", takePhotoUtils.imagePath)
                            resultJson.add(jsonObject)
                            val extras = it.withString("extra_result_selection_path_json", resultJson.toJSONString())
                            extras?.navigation(this@AccountRegisterActivity, REQ_CODE_GET_CROP_IMAGE)
                        }
                    }
                }
            }
            // The WeChat bind was confirmed on the other screen, so this one returns OK without
            // data and closes.
            REQ_CODE_CONFIRM_BIND_WECHAT -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * 调用图片上传
     */
    private fun uploadImage(path: String) {
        // Only a successful upload replaces avatarUrl and the displayed image. Errors and progress
        // are ignored, so a failed upload keeps the previous avatar.
        LoginAuthService.uploadImage(path, object : LoginAuthService.UploadHeadListener {

            override fun onProcessing() {}

            override fun onSuccess(url: String) {
                avatarUrl = url
                iv_avatar.setImageUrl(avatarUrl)
            }

            override fun onError(code: Int) {}
        })
    }

    /**
     * 拍照获取图片
     */
    fun takePicture() {
        // Both the direct path and the granted-permission path start capture with request code 1,
        // which onActivityResult expects.
        if (AppPermissionChecker.getInstance().hasCameraPermission(this)) {
            takePhotoUtils.captureImage(this, 1)
        } else {
            PermissionRequest.with(this).permission("android.permission.CAMERA")
                    .request(object : PermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, isAll: Boolean) {
                            takePhotoUtils.captureImage(this@AccountRegisterActivity, 1)
                        }

                        override fun onDenied(permissions: MutableList<String>, isAll: Boolean) {
                            // A denied camera permission shows an explanatory dialog and does not
                            // capture.
                            showCertainPermissionDialog(this@AccountRegisterActivity, "android.permission.CAMERA")
                        }
                    })
        }
    }

    /**
     * Sends a login outcome event built from growthData. Any exception, including a parse failure
     * of growthData, is swallowed so that tracking cannot disturb the login flow.
     */
    private fun loginResultTrack(result: String, reason: String) {
        try {
            if (growthData.isBlank()) {
                return
            }

            // A null parse result also ends tracking without sending anything.
            val obj = JSON.parseObject(growthData)
            obj ?: return

            val values = mapOf(
                    "UM_Key_ISLogin" to result,
                    "UM_Key_Reasons" to reason,
                    "UM_Key_LoginSource" to obj.getIntValue("type"),
                    "UM_Key_LoginType" to SafeJsonGetters.a(obj, "login_source", true, "手机号")
            )
            // Sent for both success and failure. The event holds the outcome, the reason, the
            // "type" from growthData and the login source, which defaults to the fallback value
            // given when missing.
            UmengTracker.track("UM_Event_Login", values)

            // Only the success outcome goes on to the growth event and the "__login" event below.
            if (TextUtils.isEmpty(result) || !TextUtils.equals(result, "成功")) {
                return
            }
            val extra = JSONObject()
            extra.put("type", obj.getIntValue("type"))
            GrowthEventTracker.a().a("login", "login_success", extra.toJSONString())
            // The "__login" event carries the stored user id, or the default that AccountSpUtils
            // returns.
            MobclickAgent.onEvent(this, "__login", hashMapOf("userid" to AccountSpUtils.getInstance().getUserIdOrDefault()))
        } catch (e: Exception) {
        }
    }

    /**
     * The layout supplies its own back control (left_click_layout), so the action bar is hidden.
     */
    override fun hideActionBar(): Boolean = true

}
