package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The wallet of the signed-in user on the server: its balance, the reward income and the
 * withdrawals, a page at a time below max_id (0 for the first page), and the line shown to readers
 * who may reward the user. The listener hears the answer's data, or the error code.
 */
object RewardService {

    interface Api {
        @POST("reward/balance")
        fun balance(@Body body: JSONObject): Observable<JSONObject>

        @POST("reward/word/update")
        fun word(@Body body: JSONObject): Observable<JSONObject>

        @POST("reward/income")
        fun income(@Body body: JSONObject): Observable<JSONObject>

        @POST("reward/expense")
        fun expense(@Body body: JSONObject): Observable<JSONObject>
    }

    private fun api(): Api = MPApplication.appComponent().api().a(Api::class.java)

    @JvmStatic
    fun fetchBalance(listener: RewardListener) = send(api().balance(JSONObject()), listener)

    @JvmStatic
    fun rewardChangeWord(word: String?, listener: RewardListener) =
        send(api().word(JSONObject().fluentPut("word", word ?: "")), listener)

    @JvmStatic
    fun fetchRewardDetail(maxId: Int, listener: RewardListener) =
        send(api().income(JSONObject().fluentPut("max_id", maxId)), listener)

    @JvmStatic
    fun fetchRewardExpense(maxId: Int, listener: RewardListener) =
        send(api().expense(JSONObject().fluentPut("max_id", maxId)), listener)

    private fun send(call: Observable<JSONObject>, listener: RewardListener) {
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                if (answer.getIntValue("code") == 1000) {
                    listener.success(answer.getJSONObject("data") ?: answer)
                } else {
                    listener.failed(answer.getIntValue("code"))
                }
            }, {
                listener.failed(9004)
            })
    }
}
