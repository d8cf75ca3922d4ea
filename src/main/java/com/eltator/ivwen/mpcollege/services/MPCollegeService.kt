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

    /** One section (video url, counts, author) under "data", by section_id. */
    @POST("course/section/info")
    fun sectionInfo(@Body body: JSONObject): Observable<JSONObject>

    /** A section's comments (mask_id, works_type), a page after next_list: list, list_has_more, next_list. */
    @POST("course/section/comment/list")
    fun commentList(@Body body: JSONObject): Observable<JSONObject>

    /** Praises the section (mask_id, works_type). */
    @POST("course/section/praise")
    fun praiseAdd(@Body body: JSONObject): Observable<JSONObject>

    /** Takes the praise back. */
    @POST("course/section/praise/cancel")
    fun praiseDelete(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/section/play/sync")
    fun syncPlayTime(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/section/learn/begin")
    fun beginLearning(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/section/learn/finish")
    fun finishLearning(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/certificate/create")
    fun createCertificate(@Body body: JSONObject): Observable<JSONObject>
}
