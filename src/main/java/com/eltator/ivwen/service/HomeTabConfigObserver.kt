package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.AppLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The answer to the first launches' home-tab request: the channels are already kept (AppService),
 * so the launch source that was sent with it (CONFIG_HOMETAB_SOURCE and its parameter) is used up.
 */
class HomeTabConfigObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        MmkvUtils.putString("CONFIG_HOMETAB_SOURCE", "")
        MmkvUtils.putString("CONFIG_HOMETAB_SOURCE_PARAM", "")
    }

    override fun onError(e: Throwable) {
        AppLog.c("meipian:home:tab", e.toString())
    }

    override fun onComplete() {
    }
}
