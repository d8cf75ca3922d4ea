package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Youku video search for inserting a video (name, page, size). */
interface YoukuService {
    @POST("go/youku/search")
    fun request(@Body body: JSONObject): Observable<JSONObject>
}
