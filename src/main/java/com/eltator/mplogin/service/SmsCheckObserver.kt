/*
 * Observes the SMS check request and stores the current time through
 * LoginAuthService.setLastCheckTime on every outcome before the listener is told. Failures also
 * store the time through DefaultPrefsStore, and only MPApiThrowable failures reach the listener,
 * as their errorCode.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class SmsCheckObserver(
    private val compositeDisposable: CompositeDisposable,
    private val listener: ResultCallbacks.ResultListener<JSONObject>
) : Observer<JSONObject> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(t: JSONObject) {
        handleSmsCheckResult(t)
    }

    override fun onError(e: Throwable) {
        LoginAuthService.setLastCheckTime(System.currentTimeMillis())
        // System.currentTimeMillis is called a second time here, so this value can be slightly
        // later than the one stored above.
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.A, System.currentTimeMillis())

        if (e is MPApiThrowable) {
            listener?.onError(e.errorCode)
        }
    }

    fun handleSmsCheckResult(result: JSONObject) {
        // Success updates only the LoginAuthService timestamp, not the one kept through DefaultPrefsStore.
        LoginAuthService.setLastCheckTime(System.currentTimeMillis())

        // The raw response is passed on unchanged; any parsing is left to the listener.
        listener.onSuccess(result)
    }
}
