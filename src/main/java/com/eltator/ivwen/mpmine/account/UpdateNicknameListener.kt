package com.eltator.ivwen.mpmine.account

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Answer of the nickname change (user/update): the answer goes to [onSuccess], any failure to [onError]. */
internal class UpdateNicknameListener(
    private val onSuccess: (JSONObject) -> Unit,
    private val onError: () -> Unit
) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onError()
    }

    override fun onComplete() {
    }
}
