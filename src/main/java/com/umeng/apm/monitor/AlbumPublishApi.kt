package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Album (images video) endpoints. */
interface AlbumPublishApi {
    /** Saves an album's settings (share with nickname, topic, location, ...). */
    @POST("go/album/setting")
    fun b(@Body body: JSONObject): Observable<JSONObject>

    /** Publishes an album. */
    @POST("go/album/publish")
    fun c(@Body body: JSONObject): Observable<JSONObject>

    /** Publishes a private album. */
    @POST("go/album/secret-publish")
    fun d(@Body body: JSONObject): Observable<JSONObject>
}
