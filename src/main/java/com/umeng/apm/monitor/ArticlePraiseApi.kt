package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Praising an article (the editor's own article page). */
interface ArticlePraiseApi {
    /** article_id (and the page's source keys): praises the article. */
    @POST("article/praise")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** article_id: takes the praise back. */
    @POST("article/praise/cancel")
    fun b(@Body body: JSONObject): Observable<JSONObject>
}
