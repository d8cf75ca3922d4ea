package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.UserBlacklistService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Puts a user on the signed-in user's blacklist or takes one off it (user/blacklist/add with
 * banned_user_id: the server blocks a user not yet blocked and unblocks one already blocked, so
 * [isAdd] only says which the caller expects); the listener hears the answer or the error code.
 */
object BlackListApi {

    fun black(isAdd: Boolean, targetUserID: Int, listener: BlackListListener?) {
        val body = JSONObject()
        body["banned_user_id"] = targetUserID
        MPApplication.appComponent().api().a(UserBlacklistService::class.java).c(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val code = answer.getIntValue("code")
                if (code == 1000) listener?.onSuccess(answer) else listener?.onFailed(code)
            }, {
                listener?.onFailed(9004)
            })
    }
}
