package com.eltator.ivwen.home.videochannel

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Takes the answer of a showed-stat report: the report is fire-and-forget, so nothing is done with it. */
class ShowedStatSubscriber : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
