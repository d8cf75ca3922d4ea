package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.observers.DisposableObserver

/** The end of a play or show report of the watch screen: the answer is not used, a failure is logged. */
class ApiTraceObserver : DisposableObserver<JSONObject>() {
    override fun onNext(t: JSONObject) {
    }

    override fun onError(e: Throwable) {
        AppLog.c("ApiTraceObserver", e.toString())
    }

    override fun onComplete() {
    }
}
