package com.eltator.ivwen.mpcollege.services

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The college (online course) API: a course's head and its sections, each a JSON body with course_id. */
interface MPCollegeService {
    /** The course's head (title, author, cover, description) under "data". */
    @POST("course/info")
    fun courseInfo(@Body body: JSONObject): Observable<JSONObject>

    /** The course's sections, in order, as the "data" array. */
    @POST("course/sections")
    fun courseSections(@Body body: JSONObject): Observable<JSONObject>
}
