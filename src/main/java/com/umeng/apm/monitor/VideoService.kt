package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The video player's lists: the discover videos, the author's favourites and the column videos. */
interface VideoService {
    /** The next page of discovered videos (the caller's source keys only). */
    @POST("video/discover/list")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** author_id, last_list_id, container_id: the next videos of a column (container). */
    @POST("video/column/list")
    fun m(@Body body: JSONObject): Observable<JSONObject>

    /** max_list_id: the next page of the favourite videos. */
    @POST("video/fav/list")
    fun n(@Body body: JSONObject): Observable<JSONObject>
}
