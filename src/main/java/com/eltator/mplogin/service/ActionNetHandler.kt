package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Reads one API answer: code 1000 goes to onSuccess with the whole answer (the server puts the
 * fields of "data" at its top level as well), any other code to onFailure, a failed request
 * (network, parsing) to onException.
 */
abstract class ActionNetHandler : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        val code = t.getIntValue("code")
        if (code == 1000) {
            onSuccess(t)
        } else {
            onFailure(code)
        }
    }

    override fun onError(e: Throwable) {
        onException(e)
    }

    override fun onComplete() {
    }

    abstract fun onSuccess(data: JSONObject)

    abstract fun onFailure(errorCode: Int)

    abstract fun onException(ex: Throwable)
}
