package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Reports how long and how far a work was read (signed with the user id). */
interface ReadReportService {
    @POST("go/works/read-report")
    fun a(@Body body: JSONObject): Observable<JSONObject>
}
