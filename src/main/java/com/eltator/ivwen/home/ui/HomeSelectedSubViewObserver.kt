package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import io.reactivex.observers.DisposableObserver

/** The answer to the editor-picked list's report of the articles it showed: nothing waits for it. */
class HomeSelectedSubViewObserver : DisposableObserver<JSONObject>() {
    override fun onNext(t: JSONObject) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}

/** The hot list's ([HotView]) report of the articles it showed is answered the same way. */
typealias HotViewObserver = HomeSelectedSubViewObserver
