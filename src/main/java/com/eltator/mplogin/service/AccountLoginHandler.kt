/*
 * Turns a successful account-login response into a UserLoginInfo and passes its is_new_for_app and
 * need_select_interest flags to ConfigStore. Risky logins then go straight to the listener, and
 * all others go to LoginAuthService.saveUserLoginInfo; failures and exceptions both end in
 * listener.onError.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mplogin.bean.UserLoginInfo
import com.umeng.apm.monitor.ConfigStore

class AccountLoginHandler(val listener: ResultCallbacks.ResultListener<UserLoginInfo>?) :
    ActionNetHandler() {
    override fun onSuccess(data: JSONObject) {
        // fastjson fills UserLoginInfo from the response fields whose names match its properties.
        val loginInfo = data.toJavaObject(UserLoginInfo::class.java)
        ConfigStore.a().a("is_new_for_app", loginInfo.isIs_new_for_app)
        ConfigStore.a().a("need_select_interest", loginInfo.isNeed_select_interest)

        // Only is_risk == 1 counts as risky; any other value, 0 included, goes to
        // saveUserLoginInfo, which is handed the listener.
        if (loginInfo.is_risk == 1) {
            // Risky accounts are handed back to the caller without completing the login
            listener?.onSuccess(loginInfo)
        } else {
            LoginAuthService.saveUserLoginInfo(loginInfo, listener)
        }
    }

    override fun onFailure(errorCode: Int) {
        listener?.onError(errorCode)
    }

    override fun onException(ex: Throwable) {
        // Every exception becomes the fixed code 9003, so the listener cannot tell one exception
        // from another.
        listener?.onError(9003)
    }
}
