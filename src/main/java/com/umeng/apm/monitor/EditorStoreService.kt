package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The editor's template store: searching the theme templates and keeping favourites. */
interface EditorStoreService {
    /** The hot search words (data: array). */
    @POST("editor/theme/hot-keys")
    fun getThemeHotKeys(@Body body: JSONObject): Observable<JSONObject>

    /** keyword: the suggested search words. */
    @POST("editor/theme/suggest-keys")
    fun getThemeSuggestKeys(@Body body: JSONObject): Observable<JSONObject>

    /** title: the templates whose title matches. */
    @POST("editor/theme/search")
    fun searchThemeTemplates(@Body body: JSONObject): Observable<JSONObject>

    /** template_id */
    @POST("editor/template/fav/add")
    fun addTemplateFav(@Body body: JSONObject): Observable<JSONObject>

    /** template_id */
    @POST("editor/template/fav/remove")
    fun removeTemplateFav(@Body body: JSONObject): Observable<JSONObject>
}
