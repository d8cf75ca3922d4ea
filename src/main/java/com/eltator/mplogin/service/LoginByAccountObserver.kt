package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mplogin.bean.UserLoginInfo

/**
 * The answer of the account-and-password sign-in: the user goes to the listener as it came (the
 * caller decides whether the sign-in counts, e.g. after a risk check); a failed request is 9003.
 */
class LoginByAccountObserver(private val listener: ResultCallbacks.ResultListener<UserLoginInfo>?) : ActionNetHandler() {
    override fun onSuccess(data: JSONObject) {
        listener?.onSuccess(data.toJavaObject(UserLoginInfo::class.java))
    }

    override fun onFailure(errorCode: Int) {
        listener?.onError(errorCode)
    }

    override fun onException(ex: Throwable) {
        listener?.onError(9003)
    }
}
