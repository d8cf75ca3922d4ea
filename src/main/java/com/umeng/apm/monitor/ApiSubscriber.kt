package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Reads the server's envelope: code 1000 hands over its data (an empty object when absent), any other code fails with it. */
abstract class ApiSubscriber : Observer<JSONObject> {
    abstract fun onSuccess(data: JSONObject)

    abstract fun onFailure(statusCode: Int)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: JSONObject) {
        if (t.getIntValue("code") == 1000) onSuccess(t.getJSONObject("data") ?: JSONObject()) else onFailure(t.getIntValue("code"))
    }

    override fun onComplete() {}
}
