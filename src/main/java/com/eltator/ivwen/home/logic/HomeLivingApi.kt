package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The lecture page's calls for its head and course page: its entries (navigation) and the best courses (page, page_size). */
interface HomeLivingApi {

    @POST("course/index/navigation")
    fun navigation(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/index/best")
    fun bestCourses(@Body body: JSONObject): Observable<JSONObject>
}
