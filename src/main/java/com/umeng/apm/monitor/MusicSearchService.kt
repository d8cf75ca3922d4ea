package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Music search endpoints. */
interface MusicSearchService {
    @POST("go/music/search/hot-keys")
    fun hotKeys(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/music/search")
    fun searchMusic(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/music/search/recommend")
    fun recommendMusic(@Body body: JSONObject): Observable<JSONObject>
}
