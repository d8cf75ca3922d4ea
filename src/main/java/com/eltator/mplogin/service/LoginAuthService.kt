/*
 * Builds request parameters for login, registration, social-account binding, SMS and
 * password-reset calls, sends them through the app's API component with RxJava, and hands the
 * results to observer classes and listener interfaces. Most request methods fill a JSONObject,
 * optionally merge a slider-check JSON whose sessionid, token and sig become mmc_session_id,
 * mmc_token and mmc_sig, run on the application executor and deliver on the main thread. After a
 * successful login, saveUserLoginInfo and onUserLogin push the UserLoginInfo fields into bct.a()
 * and then refresh user services. Several calls are throttled against a stored timestamp, and a
 * few helpers convert passwords, phone numbers and region codes.
 */
package com.eltator.mplogin.service

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.NativeBridge
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.mine.MineService
import com.eltator.ivwen.mpcommon.bean.other.BaseBean
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.mptools.RawResourceReader
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.QiniuService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.ui.BindSnsErrorActivity
import com.eltator.mplogin.ui.BindSnsTipsActivity
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.DefaultPrefsStore
import com.umeng.apm.monitor.UserAuthApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.regex.Pattern

/**
 * As a Kotlin object there is a single instance, and its init block runs on first access of any
 * member, so the native salt lookup happens before the first call into this object completes.
 */
object LoginAuthService {


    /**
     * Delegates with wechat_id set to an empty string, so the wechat_id key is left out of the
     * result while province and city are still added when non-empty.
     */
    fun getUserCheckParams(
            snsId: String,
            snsType: Int,
            snsToken: String,
            openId: String,
            nickname: String,
            phoneNumber: String,
            verification_code: String,
            gender: Gender,
            headImageURL: String,
            mmcJson: String,
            province: String,
            city: String): JSONObject {
        return LoginAuthService.getUserCheckParams(snsId, snsType, snsToken, openId, nickname, phoneNumber, verification_code, gender, headImageURL, "", mmcJson, province, city)
    }

    /**
     * Delegates with wechat_id, province and city all empty, so none of those three keys appears
     * in the returned params.
     */
    fun getUserCheckParams(
            snsId: String,
            snsType: Int,
            snsToken: String,
            openId: String,
            nickname: String,
            phoneNumber: String,
            verification_code: String,
            gender: Gender,
            headImageURL: String,
            mmcJson: String): JSONObject {
        return LoginAuthService.getUserCheckParams(snsId, snsType, snsToken, openId, nickname, phoneNumber, verification_code, gender, headImageURL, "", mmcJson, "", "")
    }

    /**
     * Always sets the sns fields, nickname, phone, code, gender, head image, open_id, client_type
     * 0 and the device identifier; wechat_id, province and city are added only when non-empty.
     */
    fun getUserCheckParams(
            snsId: String,
            snsType: Int,
            snsToken: String,
            openId: String,
            nickname: String,
            phoneNumber: String,
            verification_code: String,
            gender: Gender,
            headImageURL: String,
            wechat_id: String,
            mmcJson: String,
            province: String,
            city: String): JSONObject {
        val params = JSONObject()
        params.put("sns_id", snsId)
        params.put("sns_type", snsType)
        params.put("sns_token", snsToken)
        params.put("nickname", nickname)
        params.put("phone_num", phoneNumber)
        params.put("verification_code", verification_code)
        params.put("gender", gender.value())
        params.put("head_img_url", headImageURL)
        params.put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance()))
        params.put("open_id", openId)
        params.put("client_type", 0)
        if (!TextUtils.isEmpty(wechat_id)) {
            params.put("wechat_id", wechat_id)
        }
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province)
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city)
        }
        // A malformed mmcJson is only printed: params keeps every field set above and simply lacks
        // the mmc_* keys. For {"sessionid":"s","sig":"g"} the result gains mmc_session_id=s and
        // mmc_sig=g but no mmc_token.
        try {
            if (!TextUtils.isEmpty(mmcJson)) {
                val mmcToken = JSONObject.parseObject(mmcJson)
                if (mmcToken.containsKey("sessionid")) {
                    params.put("mmc_session_id", mmcToken.getString("sessionid"))
                }
                if (mmcToken.containsKey("token")) {
                    params.put("mmc_token", mmcToken.getString("token"))
                }
                if (mmcToken.containsKey("sig")) {
                    params.put("mmc_sig", mmcToken.getString("sig"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Sends params through UserAuthApi on the application executor and delivers on the main
     * thread; ApiResultTransformer(false) is applied before UserCheckObserver, which receives the
     * caller's disposable container and the listener.
     */
    fun userCheck(params: JSONObject,
                  compositeDisposable: CompositeDisposable,
                  listener: ResultCallbacks.ResultListener<UserLoginInfo>) {
        MPApplication
                .getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .h(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(UserCheckObserver(compositeDisposable, listener))
    }

    /**
     * The user check again, after a slide check when sessionId is not empty: the slide session goes
     * with the params as mmc_session_id.
     */
    fun userCheckWithMmc(params: JSONObject, sessionId: String, listener: ResultCallbacks.ResultListener<UserLoginInfo>) {
        // An empty sessionId leaves params as it is, including any mmc_session_id already present;
        // otherwise params is changed in place, so a reused object keeps the new session id.
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("mmc_session_id", sessionId)
        }
        // A fresh CompositeDisposable is made here, so the caller holds no container through which
        // this request could be disposed.
        userCheck(params, CompositeDisposable(), listener)
    }

    /**
     * Private sender reached from the public overload once the mmc fields are merged;
     * UserBindCheckObserver is given params as well as the container and listener.
     */
    private fun userBindCheck(params: JSONObject,
                              compositeDisposable: CompositeDisposable,
                              listener: UserBindCheckListener) {
        MPApplication
                .getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .i(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(UserBindCheckObserver(compositeDisposable, listener, params))
    }

    /**
     * Merges the slider-check fields into params in place before sending, so the caller's params
     * object is changed by this call.
     */
    fun userBindCheck(params: JSONObject, mmcJson: String,
                      compositeDisposable: CompositeDisposable,
                      listener: UserBindCheckListener) {

        // If mmcJson fails to parse, the error is printed and the check is still sent without the
        // mmc_* keys.
        try {
            if (!TextUtils.isEmpty(mmcJson)) {
                val mmcToken = JSONObject.parseObject(mmcJson)
                if (mmcToken.containsKey("sessionid")) {
                    params.put("mmc_session_id", mmcToken.getString("sessionid"))
                }
                if (mmcToken.containsKey("token")) {
                    params.put("mmc_token", mmcToken.getString("token"))
                }
                if (mmcToken.containsKey("sig")) {
                    params.put("mmc_sig", mmcToken.getString("sig"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        userBindCheck(params, compositeDisposable, listener)
    }

    /**
     * Builds user_id, vwen_id taken from pwd, and the device identifier, then merges the
     * slider-check fields the same way as the other requests.
     */
    fun loginByAccount(userID: String,
                       pwd: String,
                       mmcJson: String,
                       compositeDisposable: CompositeDisposable,
                       listener: ResultCallbacks.ResultListener<UserLoginInfo>) {
        val params = JSONObject()
        params.put("user_id", userID)
        params.put("vwen_id", pwd)
        params.put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance()))

        try {
            if (!TextUtils.isEmpty(mmcJson)) {
                val mmcToken = JSONObject.parseObject(mmcJson)
                if (mmcToken.containsKey("sessionid")) {
                    params.put("mmc_session_id", mmcToken.getString("sessionid"))
                }
                if (mmcToken.containsKey("token")) {
                    params.put("mmc_token", mmcToken.getString("token"))
                }
                if (mmcToken.containsKey("sig")) {
                    params.put("mmc_sig", mmcToken.getString("sig"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Unlike most requests here, no schedulers or result transformer are set on this chain;
        // LoginByAccountObserver is attached with safeSubscribe.
        MPApplication.getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .f(params)
                .safeSubscribe(LoginByAccountObserver(listener))
    }

    fun getSmsCode(params: JSONObject,
                   compositeDisposable: CompositeDisposable,
                   listener: ResultCallbacks.ResultListener<JSONObject>) {
        // Requests closer than 3000 ms to the timestamp stored under DefaultPrefsStore.b.I are
        // refused with error 9014 and no network call; with no stored value the default 0 lets the
        // first request through. For a stored 10000 and a current 12500 the gap is 2500, so the
        // call is rejected.
        val t = System.currentTimeMillis()
        val spaceTime = t - DefaultPrefsStore.a().a(DefaultPrefsStore.b.I, 0L)
        if (spaceTime < 3 * 1000) {
            listener.onError(9014)
            return
        }
        // ApiResultTransformer is built with true here and in smsCheck, while the other requests
        // in this object pass false.
        MPApplication.getInstance().appComponent.api().a(UserAuthApi::class.java).b(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(SmsCodeObserver(compositeDisposable, listener))
    }

    /**
     * listener may be null and is handed to OneKeyLoginObserver as it is.
     */
    fun oneKeyLoginAuth(token: String, deviceId: String, mmcJson: String, userId: String,
                        compositeDisposable: CompositeDisposable,
                        listener: ResultCallbacks.ResultListener<UserLoginInfo>?) {
        val params = JSONObject()
        params.put("key_token", token)
        params.put("device_id", deviceId)
        // risk_user_id is sent only for a non-empty userId.
        if (!TextUtils.isEmpty(userId)) {
            params.put("risk_user_id", userId)
        }
        try {
            if (!TextUtils.isEmpty(mmcJson)) {
                val mmcToken = JSONObject.parseObject(mmcJson)
                if (mmcToken.containsKey("sessionid")) {
                    params.put("mmc_session_id", mmcToken.getString("sessionid"))
                }
                if (mmcToken.containsKey("token")) {
                    params.put("mmc_token", mmcToken.getString("token"))
                }
                if (mmcToken.containsKey("sig")) {
                    params.put("mmc_sig", mmcToken.getString("sig"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The transformed JSONObject is mapped to UserLoginInfo before reaching
        // OneKeyLoginObserver, so the observer gets a typed object; an exception thrown while
        // converting travels the stream's error path.
        MPApplication.getInstance().appComponent.api().a(UserAuthApi::class.java).a(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .map { it.toJavaObject(UserLoginInfo::class.java) }
                .subscribe(OneKeyLoginObserver(compositeDisposable, listener))
    }

    /**
     * Stores the login before notifying, so onSuccess runs only after account data and user
     * services have been updated; a null listener just skips the notification.
     */
    fun saveUserLoginInfo(userLoginInfo: UserLoginInfo, listener: ResultCallbacks.ResultListener<UserLoginInfo>?) {
        onUserLogin(userLoginInfo)
        listener?.onSuccess(userLoginInfo)
    }

    /**
     * Account fields are written first, then MPUserService.onLogin runs, then a newly created
     * MineService is refreshed.
     */
    fun onUserLogin(userLoginInfo: UserLoginInfo) {
        updateAccountData(userLoginInfo)
        MPUserService.onLogin()
        MineService().refresh()
    }

    /**
     * Passes each UserLoginInfo field to a setter on bct.a(); the string flags autoplayMusic and
     * enableReward become true only when exactly "1", so null, "0" or any other value gives false.
     */
    private fun updateAccountData(userLoginInfo: UserLoginInfo) {
        bct.a().d(userLoginInfo.userId)
        bct.a().e(userLoginInfo.token)
        bct.a().f(userLoginInfo.wechatBound)
        bct.a().h(userLoginInfo.weiboBound)

        bct.a().g(userLoginInfo.isQqBound)
        bct.a().m(userLoginInfo.phoneNumber)
        bct.a().i(userLoginInfo.vwenBound)
        bct.a().g((userLoginInfo.nickname))
        bct.a().j(userLoginInfo.headImgURL)
        bct.a().k(userLoginInfo.headAttachImgURL)
        bct.a().l(userLoginInfo.badges)
        bct.a().a("1" == userLoginInfo.autoplayMusic)
        bct.a().j(("1" == userLoginInfo.enableReward))
        bct.a().d(userLoginInfo.gender)
        bct.a().a(userLoginInfo.birthday)
        bct.a().i(userLoginInfo.signature)
        bct.a().b(userLoginInfo.regTime)
        bct.a().r(userLoginInfo.wechat_union_id)
        bct.a().s(userLoginInfo.wx_openid)
        bct.a().e(userLoginInfo.member_type)
        bct.a().c(userLoginInfo.member_expire_time)
        bct.a().q(userLoginInfo.member_qq_group)
        bct.a().b(userLoginInfo.province)
        bct.a().a(userLoginInfo.city)
        bct.a().a(userLoginInfo.career)
        bct.a().b(userLoginInfo.reg_state)
        bct.a().h(userLoginInfo.bedge_img_url)
        bct.a().c(userLoginInfo.famous_type)
        bct.a().f(userLoginInfo.nickname_remaining_update_count)
        bct.a().o(userLoginInfo.userId)
        bct.a().g(userLoginInfo.member_status)

        // Called after every field has been handed over, so it comes after the complete set of
        // values.
        bct.a().Y()
    }

    /**
     * Goes through the ays API with safeSubscribe; SnsLoginHandler receives both the nullable
     * listener and the request params.
     */
    fun doSnsLogin(params: JSONObject, listener: ResultCallbacks.ResultListener<UserLoginInfo>?) {
        MPApplication.getInstance()
                .appComponent.api().a(ays::class.java)
                .g(params)
                .safeSubscribe(SnsLoginHandler(listener, params))
    }


    /**
     * Also reached from the field-based overload below; slider fields are merged into params in
     * place, and a parse failure still sends the request without them.
     */
    fun userAdd(params: JSONObject, mmcJson: String, listener: ResultCallbacks.ResultListener<UserLoginInfo>) {
        try {
            if (!TextUtils.isEmpty(mmcJson)) {
                val mmcToken = JSONObject.parseObject(mmcJson)
                if (mmcToken.containsKey("sessionid")) {
                    params.put("mmc_session_id", mmcToken.getString("sessionid"))
                }
                if (mmcToken.containsKey("token")) {
                    params.put("mmc_token", mmcToken.getString("token"))
                }
                if (mmcToken.containsKey("sig")) {
                    params.put("mmc_sig", mmcToken.getString("sig"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPApplication.getInstance()
                .appComponent.api().a(ays::class.java)
                .c(params)
                .safeSubscribe(UserAddHandler(listener))
    }

    /**
     * Assembles the registration fields, with client_type fixed at 0 and wechat_id added only when
     * non-empty, then defers to the params overload for slider fields and sending.
     */
    fun userAdd(nickname: String,
                headImageURL: String,
                gender: Gender,
                phoneNumber: String,
                snsType: SnsType,
                openId: String,
                snsID: String,
                snsToken: String,
                wechat_id: String,
                verification_code: String,
                mmcJson: String,
                listener: ResultCallbacks.ResultListener<UserLoginInfo>) {
        val params = JSONObject()
        params.put("nickname", nickname)
        params.put("head_img_url", headImageURL)
        params.put("gender", gender.value())
        params.put("sns_type", snsType.value())
        params.put("sns_id", snsID)
        params.put("open_id", openId)
        params.put("sns_token", snsToken)
        params.put("client_type", 0)
        params.put("phone_num", phoneNumber)
        params.put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance()))
        params.put("verification_code", verification_code)
        if (!TextUtils.isEmpty(wechat_id)) {
            params.put("wechat_id", wechat_id)
        }
        userAdd(params, mmcJson, listener)
    }

    fun unbindSns(snsType: SnsType, compositeDisposable: CompositeDisposable, listener: ResultCallbacks.ResultListener<JSONObject>) {
        // Only sns_type is sent; UnbindSnsObserver receives snsType along with the container and
        // listener.
        val params = JSONObject()
        params.put("sns_type", snsType.value())
        MPApplication.getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .d(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(UnbindSnsObserver(compositeDisposable, snsType, listener))

    }

    /**
     * 绑定社交账号
     */
    fun bindSns(snsType: SnsType,
                snsId: String,
                snsToken: String,
                openId: String,
                headImageURL: String,
                nickname: String,
                wechat_open_id: String,
                verifycode: String,
                isForced: Int = 0,
                compositeDisposable: CompositeDisposable?,
                listener: BindSnsListener) {
        // is_forced is sent in every case, 0 unless the caller overrides the default.
        val params = JSONObject()
        params.put("sns_type", snsType.value())
        params.put("sns_id", snsId)
        params.put("sns_token", snsToken)
        params.put("is_forced", isForced)
        // The two branches exclude each other by comparing type values: the account type sends
        // verification_code and no ext_data, while every other type sends ext_data holding openId
        // under wechat_open_id, nickname and headImageURL, and no verification_code.
        if (SnsType.ACCOUNT.value() == snsType.value()) {
            params.put("verification_code", verifycode)
        }
        if (SnsType.ACCOUNT.value() != snsType.value()) {
            val ext_data = JSONObject()
            ext_data.put("wechat_open_id", openId)
            ext_data.put("nickname", nickname)
            ext_data.put("head_img_url", headImageURL)
            params.put("ext_data", ext_data)
        }
        bindSns(params, compositeDisposable, listener)
    }

    /**
     * compositeDisposable may be null; BindSnsObserver gets it along with params and the listener,
     * and BindSnsListener's need-confirmed callback takes a params object.
     */
    fun bindSns(params: JSONObject,
                compositeDisposable: CompositeDisposable?,
                listener: BindSnsListener) {
        MPApplication.getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .c(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(BindSnsObserver(compositeDisposable, params, listener))
    }

    /**
     * Same chain shape as bindSns, but through PhoneBindObserver, which receives the nullable
     * container, the listener and params.
     */
    fun oneKeyBindPhone(params: JSONObject,
                        compositeDisposable: CompositeDisposable?,
                        listener: BindSnsListener) {
        MPApplication.getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .j(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(PhoneBindObserver(compositeDisposable, listener, params))
    }


    /**
     * Starts WeChat authorization through ShareManager; WxAuthBindListener wraps the caller's
     * AuthListener.
     */
    fun wxAuthBind(listener: AuthListener) {
        ShareManager.getInstance().wechatAuth(WxAuthBindListener(listener))
    }

    /**
     * The code is passed to a new WeixinUserService, and WeixinToken2InfoListener wraps the
     * caller's listener.
     */
    fun weixinToken2Info(code: String, listener: AuthListener) {
        WeixinUserService().fetchUserInfo(code, WeixinToken2InfoListener(listener))
    }


    /**
     * wb auth Bind
     */
    fun wbAuthBind(activity: Activity, listener: AuthListener) {
        // Needs an Activity for the Weibo flow; WbAuthBindListener wraps the caller's listener.
        ShareManager.getInstance().weiboAuth(activity, WbAuthBindListener(listener))
    }

    fun weiboId2Info(mAccessToken: Oauth2AccessToken, listener: AuthListener) {
        // Passes the token string and uid from the access token to WeiboUserService, while
        // WeiboId2InfoListener keeps the whole token along with the listener.
        WeiboUserService().fetchUserInfo(mAccessToken.getToken(), mAccessToken.uid, WeiboId2InfoListener(mAccessToken, listener))
    }

    /**
     * qq auth Bind
     */
    fun qqAuthBind(activity: Activity, listener: AuthListener) {
        // Needs an Activity for the QQ flow; QqAuthBindListener wraps the caller's listener.
        ShareManager.getInstance().qqAuth(activity, QqAuthBindListener(listener))
    }

    /**
     * app端绑定社交号-提醒是否替他绑定
     */
    fun bindSnsNeedConfirmedAction(activity: Activity, snsType: Int, isFromAccountSafe: Boolean = false, fromOneKeyBindPhone: Boolean = false, jsonObject: JSONObject, param: JSONObject, requestCode: Int, growthData: String = "") {
        // Reads data.check_result: type 0 opens BindSnsErrorActivity, type 1 opens
        // BindSnsTipsActivity, and a missing object or any other type opens nothing. fastjson's
        // getIntValue gives 0 for a missing key, so a check_result without type is treated as type
        // 0.
        val content = jsonObject.getJSONObject("data")
        val checkData = content?.getJSONObject("check_result")
        if (checkData != null && checkData.getIntValue("type") == 0) {
            BindSnsErrorActivity.startBindSnsErrorActivity(activity, checkData, param, fromOneKeyBindPhone, 1)
        } else if (checkData != null && checkData.getIntValue("type") == 1) {
            BindSnsTipsActivity.start(activity, snsType, true, isFromAccountSafe, checkData, param, fromOneKeyBindPhone, growthData, requestCode)
        }
    }

    fun bindSnsNeedConfirmedAction(activity: Activity, snsType: Int, isFromAccountSafe: Boolean = false, fromOneKeyBindPhone: Boolean = false, jsonObject: JSONObject, param: JSONObject, requestCode: Int) {
        // Fixes growthData to an empty string, so callers passing requestCode without growthData
        // reach the same screens.
        bindSnsNeedConfirmedAction(activity, snsType, isFromAccountSafe, fromOneKeyBindPhone, jsonObject, param, requestCode, "")
    }

    fun forgetPws(phone_num: String,
                  verification_code: String,
                  vwen_id: String,
                  compositeDisposable: CompositeDisposable,
                  listener: ResultCallbacks.ResultListener<UserLoginInfo>) {
        // Throttled like getSmsCode but against the timestamp under DefaultPrefsStore.b.A; a call
        // within 3000 ms reports 9014 without sending.
        val t = System.currentTimeMillis()
        val spaceTime = t - DefaultPrefsStore.a().a(DefaultPrefsStore.b.A, 0L)
        if (spaceTime < 3 * 1000) {
            listener.onError(9014)
            return
        }
        val params = JSONObject()
        params.put("phone_num", phone_num)
        params.put("verification_code", verification_code)
        params.put("vwen_id", vwen_id)
        // vwen_id is sent in the request and also handed to ForgetPwsObserver.
        MPApplication.getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .e(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(ForgetPwsObserver(compositeDisposable, vwen_id, listener))
    }

    /**
     * check sms Code
     */
    fun smsCheck(phone_num: String, sms_verification: String, compositeDisposable: CompositeDisposable, listener: ResultCallbacks.ResultListener<JSONObject>) {
        val t = System.currentTimeMillis()
        // The gap is measured from getLastCheckTime, the value that setLastCheckTime writes, so
        // the 3000 ms window counts from whatever time was last recorded there.
        val spaceTime = t - getLastCheckTime()
        if (spaceTime < 3 * 1000) {
            listener.onError(9014)
            return
        }
        val params = JSONObject()
        params.put("phone_num", phone_num)
        params.put("verification_code", sms_verification)

        MPApplication.getInstance()
                .appComponent
                .api()
                .a(UserAuthApi::class.java)
                .g(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(SmsCheckObserver(compositeDisposable, listener))
    }

    fun getLastCheckTime(): Long {
        // Returns 0 when nothing is stored, which lets the next smsCheck pass the throttle.
        return DefaultPrefsStore.a().a(DefaultPrefsStore.b.z, 0L)
    }

    fun setLastCheckTime(time: Long) {
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.z, time)
    }

    fun uploadImage(path: String, listener: UploadHeadListener) {
        // onProcessing is called before anything is sent. A single item is uploaded with the local
        // path as key, width and height 0 and type 1; failUploadIndexes starts empty and goes to
        // ImageUploadListener together with the caller's listener.
        listener.onProcessing()
        val token_array = JSONArray()
        val item = JSONObject()
        item.put("key", path)
        item.put("width", 0)
        item.put("height", 0)
        item.put("type", 1)
        token_array.add(item)
        val failUploadIndexes = ArrayList<String>()

        val QiniuService = QiniuService()
        QiniuService.asyncSend(token_array, ImageUploadListener(failUploadIndexes, listener))
    }

    fun getWxProvince(country: String?, province: String): String {
        // Returns an empty string when country is empty, without reading the resource, and also
        // when the resource cannot be read or parsed. Every entry of data is scanned, and the last
        // one whose prov_code equals province supplies prov_name.
        var provinceName = ""
        try {
            if (!TextUtils.isEmpty(country)) {
                val citiesInfo = RawResourceReader.read(R.raw.cities, MPApplication.getInstance())
                val citiesJson = JSONObject.parseObject(citiesInfo)
                val jsonArray = SafeJsonGetters.a(citiesJson, "data", true, JSONArray())
                for (obj in jsonArray) {
                    if (obj is JSONObject && TextUtils.equals(province, SafeJsonGetters.a(obj, "prov_code", true))) {
                        provinceName = obj.getString("prov_name")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return provinceName
    }

    fun getWxCity(country: String?, city: String): String {
        // Works like getWxProvince but searches every province's cities list for a city_code equal
        // to city, so a code is matched across all provinces and the last match wins.
        var cityName = ""
        try {
            if (!TextUtils.isEmpty(country)) {
                val citiesInfo = RawResourceReader.read(R.raw.cities, MPApplication.getInstance())
                val citiesJson = JSONObject.parseObject(citiesInfo)
                val jsonArray = SafeJsonGetters.a(citiesJson, "data", true, JSONArray())
                for (obj in jsonArray) {
                    if (obj is JSONObject) {
                        val cities = SafeJsonGetters.a(obj, "cities", true, JSONArray())
                        for (ct in cities) {
                            if (ct is JSONObject && TextUtils.equals(city, SafeJsonGetters.a(ct, "city_code", true))) {
                                cityName = ct.getString("city_name")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cityName
    }

    fun getWeiboProvince(location: String): String {
        // Expects a space-separated location and returns the part before the first space: "P C"
        // gives "P", while a value with no space, even a single word, gives an empty string.
        if (TextUtils.isEmpty(location) || !location.contains(" ")){
            return ""
        }
        val codes = location.split(" ")
        if (codes.size>0){
            return codes[0]
        }
        return ""
    }

    fun getWeiboCity(location: String): String {

        // Returns the second space-separated part: "P C" gives "C"; with two spaces "P  C" splits
        // into P, an empty part and C, so the result is empty; no space gives an empty string.
        if (TextUtils.isEmpty(location) || !location.contains(" ")){
            return ""
        }
        val codes = location.split(" ")
        if (codes.size>1){
            return codes[1]
        }
        return ""
    }

    /**
     * Callbacks for the third-party authorization flows: success delivers a string, failure an int
     * code, and cancel carries nothing.
     */
    interface AuthListener {

        fun onAuthCancel()

        fun onAuthError(code: Int)

        fun onAuthSuccess(json: String)
    }

    /**
     * Results of bindSns and oneKeyBindPhone; onBindSnsNeedConfirmed takes a response and a params
     * object, the same two JSON arguments that bindSnsNeedConfirmedAction reads.
     */
    interface BindSnsListener {

        fun onBindSnsFailed(errorCode: Int)

        fun onBindSnsSuccess(jsonObject: JSONObject)

        fun onBindSnsNeedConfirmed(jsonObject: JSONObject, params: JSONObject)

    }

    /**
     * Results of userBindCheck; when a caller omits withWeChatId in onBindCheckNeedAdd, it
     * defaults to true.
     */
    interface UserBindCheckListener {
        fun onBindCheckSuccess(jsonObject: JSONObject)

        fun onBindCheckFailed(errorCode: Int)

        fun onBindCheckNeedRisk()

        fun onBindCheckNeedConfirmed(jsonObject: JSONObject, params: JSONObject)

        fun onBindCheckNeedAdd(withWeChatId: Boolean = true)
    }

    /**
     * Progress for uploadImage: onProcessing is called synchronously at the start, onSuccess
     * passes a url string and onError an int code.
     */
    interface UploadHeadListener {
        fun onProcessing()

        fun onSuccess(url: String)

        fun onError(errorCode: Int)
    }

    /**
     * Sends the user id and token read from bct.a() on the io scheduler rather than the
     * application executor used by the other requests.
     */
    private fun yunxinSign() {
        val params = JSONObject()
        params.put("user_id", bct.a().i())
        params.put("token", bct.a().j())
        MPApplication.getInstance()
                .appComponent.api().a(ays::class.java)
                .t(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(YunxinSignObserver())
    }

    fun doSnsBind(openid: String, snsID: String, snsToken: String, listener: ResultCallbacks.ResultListener<BaseBean>) {

        // Checks run in order: an empty snsID reports 9004, then a true bct.a().z() reports 1006,
        // and only after both is a request sent.
        if (TextUtils.isEmpty(snsID)) {
            listener.onError(9004)
            return
        }

        if (bct.a().z()) {
            listener.onError(1006)
            return
        }
        val params = JSONObject()
        params.put("bind_sns_id", snsID)
        // The bind type is always WECHAT, whatever account the other arguments came from.
        params.put("bind_sns_type", com.eltator.mplogin.bean.SnsType.WECHAT.value())
        params.put("open_id", openid)
        params.put("bind_sns_token", snsToken)
        MPApplication.getInstance().appComponent.api().a(ays::class.java)
                .h(params)
                .safeSubscribe(SnsBindHandler(listener, snsID, openid, params))
    }

    /**
     * Both salts start null and are set by the init block below, which runs when the object is
     * first accessed.
     */
    private var PWD_SALT1: String? = null
    private var PWD_SALT2: String? = null

    /**
     * 盐值由native库提供
     */
    init {
        // One NativeBridge is created per object load, and both values are read from it in order.
        val nativeBridge = NativeBridge()
        PWD_SALT1 = nativeBridge.a1()
        PWD_SALT2 = nativeBridge.a2()
    }

    /**
     * 密码转换
     */
    fun transPassword(password: String): String {
        var password = password
        // Hashes twice with CryptoUtils.md5 and false each time: first the plain password, then
        // SALT1 + first hash + SALT2, so equal inputs give equal outputs.
        password = CryptoUtils.md5(password, false)
        password = CryptoUtils.md5(PWD_SALT1 + password + PWD_SALT2, false)
        return password
    }

    /**
     * 去除空白字符
     */
    fun replaceBlank(str: String): String {
        var res = ""
        // The \s* alternative also matches an empty span, so find succeeds for any input and
        // replaceAll strips all whitespace; "138 1234" becomes "1381234".
        val p = Pattern.compile("\\s*|\t|\r|\n")
        val m = p.matcher(str)
        if (m.find()) {
            res = m.replaceAll("")
        }
        return res
    }

    /**
     * 手机号344位分隔
     */
    fun phoneNum344Format(phoneNum: String): String {
        // Whitespace is removed first, so an already spaced number is reformatted rather than
        // spaced twice. Tracing 13812345678: at i 3 a space gives 138 12345678, and at i 8 another
        // gives 138 1234 5678; shorter inputs get only the spaces their length reaches.
        val builder = StringBuilder(LoginAuthService.replaceBlank(phoneNum))
        // the length is read again on every pass, since spaces are inserted while looping
        var i = 0
        while (i < builder.length) {
            if (i == 3 || i == 8) {
                builder.insert(i, ' ')
            }
            i++
        }
        return builder.toString()
    }
}
