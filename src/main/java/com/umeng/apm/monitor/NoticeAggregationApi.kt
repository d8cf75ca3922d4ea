package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The notice service of the notice center: the aggregated notices, one group's members, read marks. */
interface NoticeAggregationApi {
    /** ids: marks these notices read. */
    @POST("notice/read")
    fun c(@Body body: JSONObject): Observable<JSONObject>

    /** category, interact_type, cursor: a page of the aggregated notices (data.list, data.cursor). */
    @POST("notice/aggregation/list")
    fun f(@Body body: JSONObject): Observable<JSONObject>

    /** group_id, cursor: a page of the notices grouped under one card. */
    @POST("notice/aggregation/members")
    fun g(@Body body: JSONObject): Observable<JSONObject>

    /** id, interact_type: deletes one aggregated notice of the caller. */
    @POST("notice/aggregation/delete")
    fun h(@Body body: JSONObject): Observable<JSONObject>

    companion object {
        /** The service, made by the app's API client: NoticeAggregationApi(). */
        operator fun invoke(): NoticeAggregationApi = MPApplication.getInstance().appComponent().api().a(NoticeAggregationApi::class.java)
    }
}
