package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Uploads the app's stored tracking events. */
interface TrackApi {
    /** The device and app fields with "list", the events; the answer says which were kept. */
    @POST("log/trackV2")
    fun track(@Body params: JSONObject): Observable<JSONObject>
}
