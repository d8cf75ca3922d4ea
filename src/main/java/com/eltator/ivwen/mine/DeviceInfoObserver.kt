package com.eltator.ivwen.mine

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AppLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Answer of the push-id sync of [MPUserService.syncDeviceInfo]: only logged. */
class DeviceInfoObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        AppLog.d("MPUserService", "device info synced")
    }

    override fun onError(e: Throwable) {
        AppLog.b("MPUserService", e)
    }

    override fun onComplete() {
    }
}
