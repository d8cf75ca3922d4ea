/*
 * Stores the Yunxin sign returned by a request in DefaultPrefsStore, while errors are only logged
 * with their message under the YunXinService tag.
 */
package com.eltator.mplogin.service

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class YunxinSignObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        saveYunxinSign(t)
    }

    private fun saveYunxinSign(imYxResp: JSONObject) {
        // A missing or empty sign skips the write, so an earlier stored sign is kept rather than
        // overwritten with an empty value.
        val sign = SafeJsonGetters.a(imYxResp, "sign", true)
        if (!TextUtils.isEmpty(sign)) {
            DefaultPrefsStore.a().c(DefaultPrefsStore.b.ae, sign)
        }
    }

    override fun onError(e: Throwable) {
        AppLog.d("YunXinService", e.message)

    }

    override fun onComplete() {

    }


}
