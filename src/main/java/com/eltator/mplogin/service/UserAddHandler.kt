/*
 * Processes the user-add response: data is converted to UserLoginInfo, and two flags are recorded
 * through ConfigStore. The info is then either reported directly or saved by
 * LoginAuthService.saveUserLoginInfo for the listener. Users whose is_risk is 0 also trigger the
 * register credit task.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mplogin.bean.UserLoginInfo
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.umeng.apm.monitor.ConfigStore

internal class UserAddHandler(private val listener: ResultCallbacks.ResultListener<UserLoginInfo>) : ActionNetHandler() {
    override fun onSuccess(data: JSONObject) {
        val info = data.toJavaObject(UserLoginInfo::class.java)

        ConfigStore.a().a("is_new_for_app", info.isIs_new_for_app)
        ConfigStore.a().a(
            "need_select_interest",
            info.isNeed_select_interest
        )
        // Only is_risk 1 skips saving; any other value, such as 0 or 2, goes through
        // saveUserLoginInfo.
        if (info.is_risk == 1) {
            listener.onSuccess(info)
        } else {
            LoginAuthService.saveUserLoginInfo(info, listener)
        }
        // This check is separate from the one above. So is_risk 0 both saves and reports the task,
        // while a value such as 2 saves without reporting.
        if (info.is_risk == 0) {
            //注册奖励
            CreditTaskManager.getInstance().reportTaskWithCredit(
                null,
                null,
                "register",
                CreditDialog.REGISTER_TASK,
                null,
                null
            )
        }
        LoginAuthService.getLastCheckTime()
    }

    override fun onFailure(code: Int) {
        listener.onError(code)
    }


    /**
     * Failure codes pass through unchanged, but every exception is reduced to the fixed code 9003.
     */
    override fun onException(throwable: Throwable) {
        listener.onError(9003)
    }


}
