package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Topic (collection) endpoints used when choosing a topic for a work. */
interface CollectionService {
    /** The topics the user joined. */
    @POST("go/collection/joined")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** A page of topics (type, page). */
    @POST("go/collection/list")
    fun b(@Body body: JSONObject): Observable<JSONObject>

    /** Topics whose name matches. */
    @POST("go/collection/search")
    fun c(@Body body: JSONObject): Observable<JSONObject>

    /** Contributes a work to a topic. */
    @POST("go/collection/contribute")
    fun e(@Body body: JSONObject): Observable<JSONObject>

    /** Recommended topics for a work. */
    @POST("go/collection/recommend")
    fun g(@Body body: JSONObject): Observable<JSONObject>
}
