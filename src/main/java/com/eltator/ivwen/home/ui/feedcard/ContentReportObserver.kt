package com.eltator.ivwen.home.ui.feedcard

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The answer of a course card's content report: nothing waits for it, failures included. */
class ContentReportObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
