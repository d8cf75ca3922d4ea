package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Blacklist endpoints. */
interface BlacklistApi {
    @POST("go/blacklist/remove")
    fun removeFromBlacklist(@Body body: JSONObject): Observable<JSONObject>
}
