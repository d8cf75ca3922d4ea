package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Checks a work's content before it is charged for (content: the text; answers charge and state). */
interface PaymentService {
    @POST("content/check")
    fun checkContent(@Body body: JSONObject): Observable<JSONObject>
}
