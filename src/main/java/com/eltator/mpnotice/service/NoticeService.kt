package com.eltator.mpnotice.service

import com.alibaba.fastjson.JSONObject
import com.eltator.mpnotice.net.NoticeApi
import com.eltator.mpnotice.ui.createNoticeApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.OneArgFunction
import io.reactivex.Observable

/** The notice module's calls to the server that several screens share. */
object NoticeService {
    /** Set by a test or a host that has its own client; createNoticeApi() otherwise. */
    var api: NoticeApi? = null

    private fun noticeApi(): NoticeApi = api ?: createNoticeApi().also { api = it }

    @JvmStatic
    fun getInstance(): NoticeService = this

    /** A page of the interactions of a kind (category, interact_type, cursor). */
    fun interactList(params: JSONObject): Observable<JSONObject> = noticeApi().interactList(params)

    /** How the chat with this account shows (has_options, options); the callback gets null when the call fails. */
    fun loadAccountConfig(userId: Int, callback: OneArgFunction<JSONObject?, *>) {
        val params = JSONObject()
        params["user_id"] = userId
        noticeApi().accountConfig(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    callback(if (result.getIntValue("code") == 1000) result.getJSONObject("data") ?: JSONObject() else null)
                }, {
                    callback(null)
                })
    }
}
