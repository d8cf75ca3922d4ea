/*
 * Binds a Weixin account for the current user and reports the outcome to the caller through
 * setResult. onCreate shows a cancellable loading HUD and registers a WxLoginListener with
 * ShareManager. A successful auth code goes to bindWeiXin, which fetches the Weixin profile and
 * then runs LoginAuthService.userCheck for a default user or doSnsBind for any other user. A
 * failure before the bind puts "code" -1 in the result; a fetched profile puts "code" 1000 and the
 * ids, and later "bind_result" success or fail. Each outcome hides the HUD and finishes, but a
 * cancel finishes without setting a result.
 */
package com.eltator.ivwen.home

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.other.BaseBean
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mplogin.bean.WeixinInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.ResultCallbacks.ResultListener
import com.eltator.mplogin.service.WeixinUserService
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.HudUtils
import com.umeng.apm.monitor.WxLoginListener

class WxBindActivity : AbstractBaseActivity() {

    /**
     * Stays null until the first showWaitDialog and is reused after that. onDestroy sets it back
     * to null only when it is showing.
     */
    private var progressHUD: KProgressHUD? = null

    override fun getContentViewID(): Int {
        return R.layout.activity_wx_bind_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // The HUD shows an empty label and is cancellable. It goes up before the listener is
        // registered, so it is visible while the auth result is pending.
        showWaitDialogDefault("")
        ShareManager.getInstance().setWxLoginListener(object : WxLoginListener {
            override fun onSuccess(code: String) {
                bindWeiXin(code)
            }

            override fun onError(errorCode: Int) {
                hideWaitDialog()
                // The activity's own launching intent is changed and then sent back as the result
                // data.
                intent.putExtra("code", -1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // No setResult is called here, so the caller gets the default RESULT_CANCELED with no
            // data.
            override fun onCancel() {
                hideWaitDialog()
                finish()
            }
        })
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onCreate", false)
    }

    /**
     * This is a two-stage chain: the auth code is turned into a WeixinInfo, and that profile then
     * drives one of the two bind requests below.
     */
    fun bindWeiXin(code: String) {
        val service = WeixinUserService()
        service.fetchUserInfo(code, object : ResultListener<WeixinInfo> {
            override fun onSuccess(res: WeixinInfo?) {
                // A null profile is handled the same way as a fetch error: "code" -1 and no
                // "bind_result".
                if (res == null) {
                    hideWaitDialog()
                    intent.putExtra("code", -1)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    return
                }

                // These extras are written before the bind request starts, so they are in the
                // result whether the bind succeeds or fails. The outcome itself is carried only by
                // "bind_result".
                intent.putExtra("code", 1000)
                intent.putExtra("wx_open_id", res.openid)
                intent.putExtra("wx_union_id", res.unionid)

                val account = AccountSpUtils.getInstance()
                // A default user is checked with a full profile payload. Any other account is
                // bound using just openid, unionid and access_token.
                if (account.isDefaultUser()) {
                    val jsonObject = HashMap<String, Any?>()
                    jsonObject["nickname"] = res.nickname
                    jsonObject["head_img_url"] = res.headimgurl
                    val sex: Gender
                    // 1 maps to MALE and 2 to FEMALE. Any other value maps to UNKNOWN; for
                    // example, sex 0 gives UNKNOWN.
                    if (res.sex == 1) {
                        sex = Gender.MALE
                    } else if (res.sex == 2) {
                        sex = Gender.FEMALE
                    } else {
                        sex = Gender.UNKNOWN
                    }
                    jsonObject["gender"] = sex.value()
                    jsonObject[""] = SnsType.WECHAT.value()
                    jsonObject[""] = res.unionid
                    jsonObject["open_id"] = res.openid
                    jsonObject["sns_token"] = res.access_token
                    jsonObject["client_type"] = 0
                    jsonObject["phone_num"] = ""
                    jsonObject["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.Companion.getInstance())
                    jsonObject["verification_code"] = ""
                    LoginAuthService.userCheck(JSONObject(jsonObject), compositeDisposable, object : ResultListener<UserLoginInfo> {
                        override fun onSuccess(mpObject: UserLoginInfo?) {
                            hideWaitDialog()
                            intent.putExtra("bind_result", "success")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }

                        override fun onError(errorCode: Int) {
                            hideWaitDialog()
                            // For 9009 an extra toast is shown before the generic error-code
                            // toast. The result is still "fail".
                            if (errorCode == 9009) {
                                ErrorToast.showToastMessage("")
                            }
                            ErrorToast.showErrorCodeToast(errorCode)
                            intent.putExtra("bind_result", "fail")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    })

                } else {
                    LoginAuthService.doSnsBind(res.openid, res.unionid, res.access_token, object : ResultListener<BaseBean> {
                        override fun onSuccess(meipianObject: BaseBean) {
                            hideWaitDialog()
                            intent.putExtra("bind_result", "success")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }

                        override fun onError(errorCode: Int) {
                            hideWaitDialog()
                            if (errorCode == 9009) {
                                ErrorToast.showToastMessage("")
                            }
                            ErrorToast.showErrorCodeToast(errorCode)
                            intent.putExtra("bind_result", "fail")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    })
                }
            }

            // A fetch error puts no ids in the result, only "code" -1.
            override fun onError(errorCode: Int) {
                hideWaitDialog()
                intent.putExtra("code", -1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    public fun showWaitDialogDefault(info: String?) {
        showWaitDialog(info, true)
    }

    private fun showWaitDialog(info: String?, cancelable: Boolean) {
        // Does nothing once the activity is finishing, so a late callback cannot raise the HUD
        // over a closing screen.
        if (isFinishing) return
        // On the first call the HUD is only created through HudUtils.createLoading. Later calls
        // dismiss it if it is showing, update the label and cancellable flag, and then show it
        // again.
        if (progressHUD == null) {
            progressHUD = HudUtils.createLoading(this, info)
            progressHUD?.setCancellable(cancelable)
        } else {
            if (progressHUD!!.isShowing()) progressHUD!!.dismiss()
            progressHUD!!.setLabel(info)
            progressHUD!!.setCancellable(cancelable)
            progressHUD!!.show()
        }
    }

    fun hideWaitDialog() {
        HudUtils.dismissHud(progressHUD)
    }

    override fun onDestroy() {
        // The HUD is nulled only if it was showing, so the hideWaitDialog after super gets either
        // null or an HUD that is not showing.
        if (progressHUD != null && progressHUD!!.isShowing()) {
            progressHUD!!.dismiss()
            progressHUD = null
        }
        super.onDestroy()
        hideWaitDialog()
    }

    override fun finish() {
        // Every finish dismisses the HUD, including the calls from the callbacks above, which have
        // already hidden it through hideWaitDialog.
        if (progressHUD != null) progressHUD!!.dismiss()
        super.finish()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    public override fun onRestart() {
        // onRestart, onResume and onStart each bracket their super call with onTrace(true) before
        // it and onTrace(false) after it.
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.WxBindActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
