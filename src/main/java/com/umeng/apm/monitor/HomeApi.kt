package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Home page endpoints. */
interface HomeApi {
    @POST("go/home/tabs")
    fun getHomeTab(@Body body: JSONObject): Observable<JSONObject>
}
