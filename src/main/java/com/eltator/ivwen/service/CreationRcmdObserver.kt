package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Keeps the creation recommendations (the data list) that the creation hot-list page reads
 * ("creation_hot_rcmd").
 */
class CreationRcmdObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        val data = t.get("data") ?: return
        GlobalKvStore.a("creation_hot_rcmd", if (data is String) data else com.alibaba.fastjson.JSON.toJSONString(data))
    }

    override fun onError(e: Throwable) {
        AppLog.c("meipian:creation:rcmd", e.toString())
    }

    override fun onComplete() {
    }
}
