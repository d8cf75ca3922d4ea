/*
 * Maps a user-check response to a ResultListener<UserLoginInfo>, adding its subscription to the
 * shared CompositeDisposable. A top-level is_risk of 1 sends the whole response, parsed as
 * UserLoginInfo, to onSuccess. Otherwise the data object is parsed, and a missing data object
 * gives onError(9000).
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mplogin.bean.UserLoginInfo
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UserCheckObserver(private val disposables: CompositeDisposable, private val listener: ResultCallbacks.ResultListener<UserLoginInfo>) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onNext(t: JSONObject) {
        handleUserCheck(t)
    }


    private fun handleUserCheck(jsonObject: com.alibaba.fastjson.JSONObject) {
        if (jsonObject.containsKey("is_risk") && jsonObject.getIntValue("is_risk") == 1) {
            val userLoginInfo = jsonObject.toJavaObject(UserLoginInfo::class.java)
            listener?.onSuccess(userLoginInfo)
        } else {
            val data = if (jsonObject.containsKey("data")) {
                jsonObject.getJSONObject("data")
            } else null
            if (data == null) {
                listener?.onError(9000)
                return
            } else {
                val userLoginInfo = data.toJavaObject(UserLoginInfo::class.java)
                // The is_new_for_app and need_select_interest flags are written to ConfigStore
                // before the risk and registration checks, so they are stored for both risky and
                // non-risky users.
                ConfigStore.a().a("is_new_for_app", userLoginInfo.isIs_new_for_app)
                ConfigStore.a().a("need_select_interest", userLoginInfo.isNeed_select_interest)
                if (userLoginInfo == null) {
                    listener?.onError(9000)
                    return
                }
                if (userLoginInfo.is_risk == 1) {
                    listener?.onSuccess(userLoginInfo)
                } else {
                    // With reg_state 1, the listener is handed to saveUserLoginInfo instead of
                    // receiving onSuccess here; any other reg_state, or an is_risk of 1 inside
                    // data, calls onSuccess directly without saving.
                    if (userLoginInfo.reg_state == 1){
                        LoginAuthService.saveUserLoginInfo(userLoginInfo, listener)
                    }else{
                        listener?.onSuccess(userLoginInfo)
                    }
                }
                return
            }
        }
    }


    override fun onError(e: Throwable) {
        if (e is MPApiThrowable) {
            listener?.onError(e.errorCode)
        }
    }

    override fun onComplete() {
    }
}
