package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.R
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.bean.WeiboInfo
import com.eltator.mplogin.bean.WeixinInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * The login entry (/account/mainlogin): the carrier's one-key login when the SIM's number can be
 * had, else phone and SMS code, WeChat, QQ or Weibo. It ends with RESULT_OK once the user is
 * signed in; callers pass "growthLoginData" ({"type": the action that asked for the login}).
 */
class MainLoginActivity : AbstractBaseActivity(), View.OnClickListener {
    private var growthData = ""
    private var authHelper: PhoneNumberAuthHelper? = null

    override fun getContentViewID(): Int = R.layout.login_activity_main

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        growthData = intent?.getStringExtra("growthLoginData") ?: ""
        for (id in intArrayOf(R.id.main_login_close, R.id.main_login_phone, R.id.main_login_wechat, R.id.main_login_qq, R.id.main_login_weibo)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        tryOneKeyLogin()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.main_login_close -> finish()
            R.id.main_login_phone -> PhoneLoginActivity.startPhoneLoginActivity(this, PhoneLoginActivity.PHONE_LOGIN_TYPE, growthData, REQUEST_PHONE_LOGIN)
            R.id.main_login_wechat -> LoginAuthService.wxAuthBind(SnsAuthListener(SnsType.WECHAT))
            R.id.main_login_qq -> LoginAuthService.qqAuthBind(this, SnsAuthListener(SnsType.QQ))
            R.id.main_login_weibo -> LoginAuthService.wbAuthBind(this, SnsAuthListener(SnsType.WEIBO))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PHONE_LOGIN && resultCode == Activity.RESULT_OK) {
            signedIn()
        }
    }

    override fun onDestroy() {
        authHelper?.setAuthListener(null)
        authHelper = null
        super.onDestroy()
    }

    /** Asks the carrier for a token of the SIM's number; without one the other ways stay. */
    private fun tryOneKeyLogin() {
        val helper = PhoneNumberAuthHelper.getInstance(applicationContext, object : TokenResultListener {
            override fun onTokenSuccess(result: String) {
                if (isFinishing || isDestroyed) return
                val token = JSONObject.parseObject(result, TokenRet::class.java)?.token ?: return
                LoginAuthService.oneKeyLoginAuth(token, DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance()), "", "",
                        compositeDisposable, loginListener)
            }

            override fun onTokenFailed(result: String) {
            }
        })
        authHelper = helper
        helper.getLoginToken(this, 5000)
    }

    private val loginListener = object : ResultCallbacks.ResultListener<UserLoginInfo> {
        override fun onSuccess(data: UserLoginInfo?) {
            if (data != null && data.is_risk != 1) signedIn()
        }

        override fun onError(errorCode: Int) {
            ErrorToast.showErrorCode(this@MainLoginActivity, errorCode)
        }
    }

    private fun signedIn() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** A third-party sign-in: its profile goes to the server's SNS login. */
    private inner class SnsAuthListener(private val type: SnsType) : LoginAuthService.AuthListener {
        override fun onAuthCancel() {
        }

        override fun onAuthError(code: Int) {
            ErrorToast.showErrorCode(this@MainLoginActivity, code)
        }

        override fun onAuthSuccess(json: String) {
            val params = JSONObject()
            params["sns_type"] = type.value()
            params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
            when (type) {
                SnsType.WECHAT -> JSONObject.parseObject(json, WeixinInfo::class.java).let {
                    params["sns_id"] = it.unionid
                    params["sns_token"] = it.access_token
                    params["open_id"] = it.openid
                    params["nickname"] = it.nickname
                    params["head_img_url"] = it.headimgurl
                }
                SnsType.WEIBO -> JSONObject.parseObject(json, WeiboInfo::class.java).let {
                    params["sns_id"] = it.id
                    params["sns_token"] = it.accessToken
                    params["nickname"] = it.name
                    params["head_img_url"] = it.profile_image_url
                }
                else -> JSONObject.parseObject(json).let {
                    params["sns_id"] = it.getString("openId")
                    params["sns_token"] = it.getString("token")
                    params["nickname"] = it.getString("nickname")
                    params["head_img_url"] = it.getString("headimgurl")
                }
            }
            LoginAuthService.doSnsLogin(params, loginListener)
        }
    }

    companion object {
        private const val REQUEST_PHONE_LOGIN = 101
    }
}
