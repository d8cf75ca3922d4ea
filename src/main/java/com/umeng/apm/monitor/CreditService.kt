package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Credit (points) endpoints. */
interface CreditService {
    @POST("go/credit/exchange")
    fun requestExchange(@Body body: JSONObject): Observable<JSONObject>
}
