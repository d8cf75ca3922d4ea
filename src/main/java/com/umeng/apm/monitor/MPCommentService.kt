package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Comment endpoints of works: lists, replies, praise, delete, stick. */
interface MPCommentService {
    @POST("go/article/paid-info")
    fun getArticlePaidInfo(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/add")
    fun addComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/list")
    fun getCommentList(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/replies")
    fun getCommentReplies(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/praise-list")
    fun getPraiseList(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/praise")
    fun praiseComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/praise/cancel")
    fun cancelPraiseComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/article/comment/praise")
    fun praiseArticleComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/article/comment/praise/cancel")
    fun cancelPraiseArticleComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/delete")
    fun deleteComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/article/comment/delete")
    fun deleteArticleComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/stick")
    fun stickComment(@Body body: JSONObject): Observable<JSONObject>

    @POST("go/comment/unstick")
    fun unstickComment(@Body body: JSONObject): Observable<JSONObject>
}
