/*
 * Declares a Retrofit call that POSTs a JSON body to the go/device/mpuuid path and emits the JSON
 * reply as an Observable.
 */
package com.eltator.ivwen.foundation.uuid

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.RxSubscribe
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface MPUUIDService {
    @RxSubscribe
    @POST("go/device/mpuuid")
    fun mpuuid(@Body params: JSONObject): Observable<JSONObject>
}
