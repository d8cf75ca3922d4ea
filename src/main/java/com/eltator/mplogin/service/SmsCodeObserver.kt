/*
 * Relays a request's JSON reply unchanged: each outcome first passes the current time to
 * DefaultPrefsStore under b.I. On success, the raw JSONObject then goes to listener.onSuccess, and
 * on failure an MPApiThrowable's code goes to listener.onError. The subscription is added to the
 * given CompositeDisposable.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SmsCodeObserver(val compositeDisposable: CompositeDisposable, val listener: ResultCallbacks.ResultListener<JSONObject>) : Observer<Any> {

    override fun onNext(value: Any) {
        value as JSONObject
        handleResponse(value)
    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onError(e: Throwable) {
        // This runs for every error; only MPApiThrowable errors are passed on after it.
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, System.currentTimeMillis())
        if (e is MPApiThrowable) {
            listener?.onError(e.errorCode)
        }
    }

    override fun onComplete() {

    }

    fun handleResponse(data: JSONObject) {
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, System.currentTimeMillis())
        listener?.onSuccess(data)
    }

}
