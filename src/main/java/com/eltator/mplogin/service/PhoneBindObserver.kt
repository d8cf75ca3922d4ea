/*
 * Handles the phone-binding response. When the data object has no check_result, the phone number
 * is stored and success is reported. Otherwise the listener gets both the response and the
 * bindJson passed in at construction, so the caller can ask for confirmation. Errors of type
 * MPApiThrowable are forwarded as their errorCode.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class PhoneBindObserver(
    private val compositeDisposable: CompositeDisposable?,
    private val bindListener: LoginAuthService.BindSnsListener,
    private val bindJson: JSONObject
) : Observer<JSONObject> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        // compositeDisposable may be null, and then the subscription is not tracked here.
        compositeDisposable?.add(d)
    }

    override fun onNext(t: JSONObject) {
        handleBindResult(t)
    }

    override fun onError(e: Throwable) {
        if (e is MPApiThrowable) {
            bindListener?.onBindSnsFailed(e.errorCode)
        }
    }

    fun handleBindResult(json: JSONObject) {

        // Requires the response to carry a data object; the checks below read from it, not from
        // the top-level json.
        val ret = json.getJSONObject("data")
        if (!ret.containsKey("check_result")) {
            val userScopedAccountPrefs = bct.a()
            // phone_num is taken from data and stored before the success callback runs.
            userScopedAccountPrefs.m(SafeJsonGetters.a(ret, "phone_num", true))
            bindListener.onBindSnsSuccess(json)
            // The fixed toast is shown only after the listener has handled the success.
            ErrorToast.showToastMessage("手机号绑定成功")
        } else {
            bindListener.onBindSnsNeedConfirmed(json, bindJson)
        }
    }
}
