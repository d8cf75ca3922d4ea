package com.eltator.ivwen.home.ui.feedcard.article

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The answer of a video card's stay report: nothing waits for it, failures included. */
class VideoStayObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
