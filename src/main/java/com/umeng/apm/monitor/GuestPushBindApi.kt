package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Binds a guest user to the device's push ids. */
interface GuestPushBindApi {
    /** guest_id, cid (push client id), guid (push install id) */
    @POST("user/guest/push-bind")
    fun a(@Body body: JSONObject): Observable<JSONObject>
}
