/*
 * Takes the one-key login result from an RxJava stream and records two of its flags through
 * ConfigStore. It then either passes the info straight to the listener or lets
 * LoginAuthService.saveUserLoginInfo save it with the same listener. Each subscription joins the
 * shared CompositeDisposable, so the owner can dispose of pending requests.
 */
package com.eltator.mplogin.service

import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class OneKeyLoginObserver(
    private val compositeDisposable: CompositeDisposable,
    private val listener: ResultCallbacks.ResultListener<UserLoginInfo>?
) : Observer<UserLoginInfo> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(t: UserLoginInfo) {
        handleLoginInfo(t)
    }

    /**
     * Only MPApiThrowable errors reach the listener, as their errorCode; other throwables produce
     * no callback.
     */
    override fun onError(e: Throwable) {
        if (e is MPApiThrowable) {
            listener?.onError(e.errorCode)
        }
    }

    fun handleLoginInfo(info: UserLoginInfo) {
        ConfigStore.a().a("is_new_for_app", info.isIs_new_for_app)
        ConfigStore.a().a(
            "need_select_interest",
            info.isNeed_select_interest
        )

        // Only is_risk other than 1 together with isNewRegisterUser 0 is saved. For example,
        // is_risk 0 with isNewRegisterUser 0 goes through saveUserLoginInfo, while
        // isNewRegisterUser 1 goes straight to onSuccess.
        if (info.is_risk == 1) {
            listener?.onSuccess(info)
        } else if (info.isNewRegisterUser == 0) {
            LoginAuthService.saveUserLoginInfo(info, listener)
        } else {
            listener?.onSuccess(info)
        }
    }
}
