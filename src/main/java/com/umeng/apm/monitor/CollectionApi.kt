package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Topic (collection) management endpoints. */
interface CollectionApi {
    @POST("go/collection/announcement/update")
    fun updateAnnouncement(@Body body: JSONObject): Observable<JSONObject>
}
