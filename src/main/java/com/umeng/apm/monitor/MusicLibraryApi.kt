package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Music library endpoints: lists, favourites, uploads and play reports. */
interface MusicLibraryApi {
    /** Music categories (type, scene). */
    @POST("go/music/categories")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** The music of one category, paged (category_id, page, page_size). */
    @POST("go/music/category/list")
    fun b(@Body body: JSONObject): Observable<JSONObject>

    /** Adds a favourite (music_id, fav_channel). */
    @POST("go/music/fav/add")
    fun c(@Body body: JSONObject): Observable<JSONObject>

    /** Removes a favourite (music_id). */
    @POST("go/music/fav/delete")
    fun d(@Body body: JSONObject): Observable<JSONObject>

    /** Deletes one of the user's uploaded pieces (music_id). */
    @POST("go/music/upload/delete")
    fun e(@Body body: JSONObject): Observable<JSONObject>

    /** Checks a music link (link): answers the link it can take (url). */
    @POST("go/music/network/check")
    fun f(@Body body: JSONObject): Observable<JSONObject>

    /** Uploads the music behind a link (link): answers it (id, url, songname, duration, cover_img_url). */
    @POST("go/music/network/upload")
    fun g(@Body body: JSONObject): Observable<JSONObject>

    /** The recommended list with the default music (limit, include_default_music_list). */
    @POST("go/music/recommend")
    fun h(@Body body: JSONObject): Observable<JSONObject>

    /** Saves an uploaded music file's details (song_name, singer, cover_img_url, url). */
    @POST("go/music/upload")
    fun i(@Body body: JSONObject): Observable<JSONObject>

    /** Looks up an uploaded music file by its md5. */
    @POST("go/music/check-md5")
    fun j(@Body body: JSONObject): Observable<JSONObject>

    /** Reports how long music was played (action, works_id, works_type). */
    @POST("go/music/play-duration")
    fun k(@Body body: JSONObject): Observable<JSONObject>

    /** Reports a music action in a work (device_id, action, works_type). */
    @POST("go/music/behavior")
    fun l(@Body body: JSONObject): Observable<JSONObject>

    /** The favourite state of the given music_ids. */
    @POST("go/music/fav/state")
    fun m(@Body body: JSONObject): Observable<JSONObject>
}
