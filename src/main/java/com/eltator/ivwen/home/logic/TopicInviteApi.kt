package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The topic invite pages' call: invites target_user_id to contribute to topic collection_id; answers the envelope. */
interface TopicInviteApi {

    @POST("collection/invite")
    fun invite(@Body body: JSONObject): Observable<JSONObject>

    companion object {
        fun getApi(): TopicInviteApi = MPApplication.getInstance().appComponent().api().a(TopicInviteApi::class.java)
    }
}

/** Invites [userId] to contribute to topic [collectionId]; [onInvited] runs once the server took it. */
fun AbstractViewModel.inviteToTopic(collectionId: Int, userId: Int, onInvited: () -> Unit) {
    TopicInviteApi.getApi().invite(SafeJsonGetters.a("collection_id" to collectionId, "target_user_id" to userId))
        .compose(ApiResultTransformer<JSONObject>(true))
        .subscribe({ onInvited() }, {}, {}, { disposables.add(it) })
}
