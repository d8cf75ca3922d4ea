/*
 * Handles a successful social-login response like the account login: it passes the flags to
 * ConfigStore and returns risky accounts directly. Before saving any other login, it copies the
 * WeChat union id and open id from the request params into the UserLoginInfo, leaving both empty
 * for other platforms. Afterwards, a login whose is_risk is 0 also triggers a register credit-task
 * report.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mplogin.bean.SnsType
import com.eltator.mplogin.bean.UserLoginInfo
import com.umeng.apm.monitor.ConfigStore

class SnsLoginHandler(
    private val listener: ResultCallbacks.ResultListener<UserLoginInfo>?,
    private val params: JSONObject
) : ActionNetHandler() {
    override fun onSuccess(data: JSONObject) {
        val loginInfo = data.toJavaObject(UserLoginInfo::class.java)
        ConfigStore.a().a("is_new_for_app", loginInfo.isIs_new_for_app)
        ConfigStore.a().a("need_select_interest", loginInfo.isNeed_select_interest)
        if (loginInfo.is_risk == 1) {
            // Risky accounts are handed back to the caller without completing the login
            listener?.onSuccess(loginInfo)
        } else {
            // Both ids start empty, so for non-WeChat logins they replace whatever values the
            // response filled in.
            var wechatUnionId = ""
            // params must hold an Int here; a missing value or a value that is not an Int makes
            // the cast throw.
            val platformType = params.get("") as Int
            if (platformType == SnsType.WECHAT.value()) {
                wechatUnionId = params.get("") as String
            }
            loginInfo.wechat_union_id = wechatUnionId
            var openId = ""
            if (params.get("") as Int == SnsType.WECHAT.value()) {
                openId = params.get("open_id") as String
            }
            loginInfo.wx_openid = openId
            LoginAuthService.saveUserLoginInfo(loginInfo, listener)
        }

        // This runs after either branch: is_risk 1 skips it, and so does any value other than 0,
        // such as 2.
        if (loginInfo.is_risk.equals(0)) {
            // The callback and the other arguments are null, so nothing here handles the result of
            // the report.
            CreditTaskManager.getInstance().reportTaskWithCredit(null, null, "register", CreditDialog.REGISTER_TASK, null, null)
        }
    }

    override fun onFailure(errorCode: Int) {
        listener?.onError(errorCode)
    }

    override fun onException(ex: Throwable) {
        listener?.onError(9003)
    }
}
