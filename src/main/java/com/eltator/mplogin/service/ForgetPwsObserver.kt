/*
 * Handles the reply to a password-reset request and, on success, logs the user straight back in.
 * handleResponse takes user_id from the reply and calls LoginAuthService.loginByAccount with the
 * constructor's account, reusing the same CompositeDisposable. The login result is then split as
 * in AccountLoginHandler: risky accounts go to the listener, and all others go to
 * saveUserLoginInfo. Both the success path and the error path first pass the current time to
 * DefaultPrefsStore under b.A.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mplogin.bean.UserLoginInfo
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ForgetPwsObserver(val compositeDisposable: CompositeDisposable, val account: String, val listener: ResultCallbacks.ResultListener<UserLoginInfo>?) : Observer<Any> {

    override fun onNext(value: Any) {
        value as JSONObject
        handleResponse(value)
    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onError(e: Throwable) {
        // This call runs before the error type is checked, so it happens for every error,
        // including errors that never reach the listener.
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.A, System.currentTimeMillis())
        if (e is MPApiThrowable) {
            listener?.onError(e.errorCode)
        }
    }

    override fun onComplete() {

    }

    fun handleResponse(jsonObject: JSONObject) {
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.A, System.currentTimeMillis())
        // A missing user_id becomes an empty string rather than null, and the login is still
        // attempted with it.
        val userId = jsonObject.getString("user_id") ?: ""
        // Log in again with the returned user id
        LoginAuthService.loginByAccount(userId, account, "", compositeDisposable, object : ResultCallbacks.ResultListener<UserLoginInfo> {
            override fun onSuccess(data: UserLoginInfo) {
                if (data.is_risk == 1) {
                    listener?.onSuccess(data)
                } else {
                    LoginAuthService.saveUserLoginInfo(data, listener)
                }
            }

            override fun onError(errorCode: Int) {
                listener!!.onError(errorCode)
            }

        })

    }
}
