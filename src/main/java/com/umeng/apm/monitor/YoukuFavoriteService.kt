package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's favourite videos on the video partner site, to insert into an article. */
interface YoukuFavoriteService {
    /** page, size */
    @POST("youku/favorites")
    fun c(@Body body: JSONObject): Observable<JSONObject>
}
