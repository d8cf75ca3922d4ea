/*
 * After a successful bind response, passes unionId and openId to bct and then decides whether to
 * report a credit task before telling the listener. Every success path ends in onSuccess with an
 * empty BaseBean and a toast, and on the WeChat path this happens once the credit task callback
 * runs. Server failures pass their code to onError, and exceptions pass the fixed code 9003.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.BaseBean
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mplogin.bean.SnsType
import com.umeng.apm.monitor.bct

class SnsBindHandler(
    val listener: ResultCallbacks.ResultListener<BaseBean>?,
    val unionId: String,
    val openId: String,
    val params: JSONObject
) : ActionNetHandler() {
    override fun onSuccess(data: JSONObject) {
        // These calls run before any of the checks below, so they happen whichever path follows.
        val accountPrefs = bct.a()
        accountPrefs.r(unionId)
        accountPrefs.s(openId)
        accountPrefs.f(true)

        // When CreditTaskManager refuses the bind_contact task, the bind still counts as
        // successful and no task is reported.
        if (!CreditTaskManager.getInstance().canExecuteTask("bind_contact")) {
            listener!!.onSuccess(BaseBean())
            ErrorToast.showToastMessage("")
            return
        }
        // The safe cast gives null both when bind_sns_type is missing and when it holds a value
        // that is not an Int, such as a Long or a String; both cases end the same way.
        val snsType = params.get("bind_sns_type") as? Int
        if (snsType == null) {
            listener!!.onSuccess(BaseBean())
            ErrorToast.showToastMessage("")
            return
        }
        if (snsType == SnsType.WECHAT.value()) {
            // Report the credit task; the listener is told of success either way
            CreditTaskManager.getInstance().reportTaskWithCredit(5, unionId, "bind_contact", CreditDialog.BIND_WX, null,
                object : CreditTaskManager.TaskCallback {
                    override fun onSuccess() {
                        listener!!.onSuccess(BaseBean())
                        ErrorToast.showToastMessage("")
                    }

                    // A failed report is still reported to the listener as a successful bind.
                    override fun onError2(e: Throwable) {
                        listener!!.onSuccess(BaseBean())
                        ErrorToast.showToastMessage("")
                    }
                })

        } else {
            listener!!.onSuccess(BaseBean())
            ErrorToast.showToastMessage("")
        }
    }

    override fun onFailure(errorCode: Int) {
        listener!!.onError(errorCode)
    }

    override fun onException(ex: Throwable) {
        listener!!.onError(9003)
    }
}
