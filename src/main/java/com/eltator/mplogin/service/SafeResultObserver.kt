package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An observer of one API answer that never throws into the stream: code 1000 goes to onSuccess,
 * another code to onError(code), a failed request to onException.
 */
abstract class SafeResultObserver<T : JSONObject> : Observer<T> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        val code = t.getIntValue("code")
        if (code == 1000) onSuccess(t) else onError(code)
    }

    override fun onError(e: Throwable) {
        onException(e)
    }

    override fun onComplete() {
    }

    abstract fun onSuccess(t: T)

    abstract fun onError(errorCode: Int)

    abstract fun onException(e: Throwable)
}
