package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Youku video search for inserting a video (name, page, size); [video]: the video of a Youku link (url). */
interface YoukuService {
    @POST("go/youku/search")
    fun request(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/youku/video")
    fun video(@Body body: JSONObject): Observable<JSONObject>
}
