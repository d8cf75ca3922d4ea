/*
 * Receives the reply to a bind request as an RxJava Observer. onSubscribe adds the subscription to
 * the optional CompositeDisposable, and onNext casts the value and passes it to handleResponse.
 * handleResponse either asks the listener to confirm the bind or updates bct for the bound type
 * before reporting success. The params sent with the request are kept so that the success path can
 * read the account type and ids from them.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mplogin.bean.SnsType
import com.umeng.apm.monitor.bct
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BindSnsObserver(val compositeDisposable: CompositeDisposable?, val params: JSONObject, val listener: LoginAuthService.BindSnsListener?) : Observer<Any> {
    override fun onNext(value: Any) {
        // The cast throws ClassCastException if the stream emits anything other than a JSONObject.
        value as JSONObject
        handleResponse(value)
    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable?.add(d)
    }

    override fun onError(e: Throwable) {
        // Only MPApiThrowable reaches the listener; any other error ends here with no callback.
        if (e is MPApiThrowable) {
            listener?.onBindSnsFailed(e.errorCode)
        }
    }

    override fun onComplete() {

    }

    fun handleResponse(data: JSONObject) {
        val resultData = data.getJSONObject("data")
        // Only the presence of the check_result key decides the branch; its value is never read.
        if (resultData.containsKey("check_result")) {
            // The server wants the binding confirmed before it is applied
            listener!!.onBindSnsNeedConfirmed(data, params)
        } else {
            // Remember locally which account type is now bound
            val snsType = params.getIntValue("")
            // The type is compared with each SnsType in turn; a value that matches none of them
            // skips the bct update but still reports success.
            if (snsType == SnsType.WECHAT.value()) {
                val accountPrefs = bct.a()
                accountPrefs.f(true)
                accountPrefs.r(params.getString(""))
                // The WeChat open id comes from the wx_open_id field of an object nested in
                // params.
                accountPrefs.s(params.getJSONObject("").getString("wx_open_id"))
            } else if (snsType == SnsType.WEIBO.value()) {
                bct.a().h(true)
            } else if (snsType == SnsType.ACCOUNT.value()) {
                bct.a().m("${params.getString("")}")
            } else if (snsType == SnsType.QQ.value()) {
                bct.a().g(true)
            }

            listener!!.onBindSnsSuccess(data)
        }
    }
}
