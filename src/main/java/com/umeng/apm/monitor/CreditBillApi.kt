package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's credit (points) bill. */
interface CreditBillApi {
    /** A page of the bill after last_id (0 for the first page). */
    @POST("go/credit/bill")
    fun a(@Body body: JSONObject): Observable<JSONObject>
}
