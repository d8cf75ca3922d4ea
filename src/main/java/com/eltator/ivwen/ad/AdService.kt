/*
 * Retrofit endpoint that POSTs a JSON ad report to go/ad/report and returns the JSON reply as an
 * Observable.
 */
package com.eltator.ivwen.ad

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.RxSubscribe
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface AdService {
    @RxSubscribe
    @POST("go/ad/report")
    fun adReport(@Body value: JSONObject): Observable<JSONObject>
}
