/*
 * Handles the response to unlinking a social account. On success it resets local state on bct.a()
 * for the unlinked type and then hands the raw response to the listener. Subscriptions join the
 * shared CompositeDisposable, and only MPApiThrowable errors reach the listener, as their
 * errorCode.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mplogin.bean.SnsType
import com.umeng.apm.monitor.bct
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class UnbindSnsObserver(
    private val compositeDisposable: CompositeDisposable,
    private val snsType: SnsType,
    private val listener: ResultCallbacks.ResultListener<JSONObject>?
) : Observer<JSONObject> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(t: JSONObject) {
        handleUnbindResult(t)
    }

    override fun onError(e: Throwable) {
        if (e is MPApiThrowable) {
            listener?.onError(e.errorCode)
        }
    }

    fun handleUnbindResult(json: JSONObject) {

        // Types are matched by value() rather than by identity. A type matching none of WECHAT,
        // WEIBO or QQ changes nothing locally but still reports success.
        if (snsType.value() == SnsType.WECHAT.value()) {
            // WeChat makes three calls on the same instance; the other types make one call each.
            val userScopedAccountPrefs = bct.a()
            userScopedAccountPrefs.f(false)
            userScopedAccountPrefs.r("")
            userScopedAccountPrefs.s("")
        } else if (snsType.value() == SnsType.WEIBO.value()) {
            bct.a().h(false)
        } else if (snsType.value() == SnsType.QQ.value()) {
            bct.a().g(false)
        }
        listener?.onSuccess(json)
    }
}
