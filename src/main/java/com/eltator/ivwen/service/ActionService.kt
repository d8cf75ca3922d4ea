package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.bni
import io.reactivex.schedulers.Schedulers

/** The user's actions on his own works that go to the server. */
object ActionService {

    /** How an action ended: done, or refused with an error code. */
    interface ActionCallback {
        fun onSuccess()
        fun onFailed(errorCode: Int)
    }

    /** Deletes the user's work [maskId] of [worksType] on the server ([path]: where it was deleted from). */
    @JvmStatic
    fun deleteWork(maskId: String?, worksType: Int, path: String, callback: ActionCallback?) {
        val body = JSONObject()
        body["mask_id"] = maskId
        body["works_type"] = worksType
        body["__path__"] = path
        MPApplication.appComponent().api().a(HomeService::class.java).deleteWork(body)
            .subscribeOn(Schedulers.io())
            .observeOn(bni.a())
            .subscribe({ answer ->
                val code = answer.getIntValue("code")
                if (code == 1000) callback?.onSuccess() else callback?.onFailed(code)
            }, {
                callback?.onFailed(9004)
            })
    }
}
