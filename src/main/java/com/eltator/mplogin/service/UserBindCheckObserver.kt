/*
 * Turns the response of a bind-check request into one UserBindCheckListener callback. onSubscribe
 * adds the subscription to the shared CompositeDisposable, so disposing that composite also
 * disposes this subscription. onNext walks the response top-down, and the request JSON kept from
 * construction is used only to choose a credit report and to pass along with a confirm-needed
 * result.
 */
package com.eltator.mplogin.service

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UserBindCheckObserver(private val disposables: CompositeDisposable, private val listener: LoginAuthService.UserBindCheckListener, private val request: JSONObject) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onNext(t: JSONObject) {
        checkUserBind(t)
    }


    private fun checkUserBind(jsonObject: com.alibaba.fastjson.JSONObject) {
        // Checks run in a fixed order and each ends in one listener callback: a top-level is_risk
        // of 1 wins over everything, a missing data object gives onBindCheckFailed(9000), an empty
        // data object gives onBindCheckNeedAdd(), data without check_result is read as a logged-in
        // user, and anything else is decided by check_result.type.
        if (jsonObject.containsKey("is_risk") && jsonObject.getIntValue("is_risk") == 1) {
            listener.onBindCheckNeedRisk()
        } else {
            val data = if (jsonObject.containsKey("data")) {
                jsonObject.getJSONObject("data")
            } else null
            if (data == null) {
                listener.onBindCheckFailed(9000)
                return
            } else {
                if (data.keys.size == 0) {
                    listener.onBindCheckNeedAdd()
                    return
                } else {
                    if (!data.containsKey("check_result")) {
                        val userLoginInfo = data.toJavaObject(UserLoginInfo::class.java)
                        if (userLoginInfo == null) {
                            listener.onBindCheckFailed(9000)
                            return
                        }
                        if (userLoginInfo.is_risk == 1) {
                            listener.onBindCheckNeedRisk()
                        } else {
                            // The login info is saved with no listener, and onBindCheckSuccess
                            // then receives the full response rather than only data.
                            LoginAuthService.saveUserLoginInfo(userLoginInfo, null)
                            listener.onBindCheckSuccess(jsonObject)
                            // A credit task is reported only for a WeChat-bound user with a
                            // non-empty phone number: for an ACCOUNT sns_type the phone number is
                            // passed, for a WECHAT sns_type the request's sns_id is passed, and
                            // other types report nothing.
                            if (userLoginInfo.isWechatBound && !TextUtils.isEmpty(userLoginInfo.phoneNumber)) {
                                if (request.getIntValue("sns_type") == SnsType.ACCOUNT.value()) {
                                    CreditTaskManager.getInstance().reportTaskWithCredit(4, userLoginInfo.phoneNumber, "bind_contact", CreditDialog.BIND_CONTACT, null, null)
                                } else if (request.getIntValue("sns_type") == SnsType.WECHAT.value()) {
                                    CreditTaskManager.getInstance().reportTaskWithCredit(5, request.getString("sns_id"), "bind_contact", CreditDialog.BIND_CONTACT, null, null)
                                }
                            }
                        }
                        return
                    }
                    val checkResult = data.getJSONObject("check_result")
                    // Example: {"data":{"check_result":{"type":2}}} gives
                    // onBindCheckNeedAdd(false); any other type, including a missing one read as
                    // 0, passes both the response and the original request to
                    // onBindCheckNeedConfirmed.
                    if (checkResult.getIntValue("type") == 2) {
                        listener.onBindCheckNeedAdd(false)
                    } else {
                        listener.onBindCheckNeedConfirmed(jsonObject, request)
                    }
                }
            }
        }
    }


    override fun onError(e: Throwable) {
        if (e is MPApiThrowable) {
            listener.onBindCheckFailed(e.errorCode)

        }
    }

    override fun onComplete() {
    }
}
