package com.eltator.mpnotice.net

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The notice endpoints of the app server. Every call posts a JSON body and answers the server's envelope (code,
 * msg, data; the fields of data are also at the top level).
 */
interface NoticeApi {
    /** The notices tab: one row per kind of notice with its latest notice and unread count (rows, unread_total). */
    @POST("notice/summary")
    fun getNoticeSummary(@Body body: JSONObject): Observable<JSONObject>

    /** category: marks that kind of notice read. */
    @POST("notice/read")
    fun readNotice(@Body body: JSONObject): Observable<JSONObject>

    /** category: removes that kind's notices from the tab. */
    @POST("notice/summary/delete")
    fun deleteSummary(@Body body: JSONObject): Observable<JSONObject>

    /** group_type, first_seq_id / last_seq_id: a page of notices newer than the first or older than the last (list). */
    @POST("notice/persist/list")
    fun getNoticeList(@Body body: JSONObject): Observable<JSONObject>

    /** ids: deletes these notices. */
    @POST("notice/delete")
    fun deleteNotice(@Body body: JSONObject): Observable<JSONObject>

    /** category, interact_type, cursor: a page of the interactions of a kind (list, cursor with last_id, 0 at the end). */
    @POST("notice/interact/list")
    fun interactList(@Body body: JSONObject): Observable<JSONObject>

    /** user_id: how the chat with that (official) account shows (has_options, options). */
    @POST("notice/account/config")
    fun accountConfig(@Body body: JSONObject): Observable<JSONObject>

    /** page: users the tab recommends to follow (list, has_more). */
    /** The user's notice settings: "settings", one 1 or 0 a kind of notice. */
    @POST("notice/settings")
    fun getSettings(@Body body: JSONObject): Observable<JSONObject>

    /** Keeps the notice settings sent as "settings". */
    @POST("notice/settings/update")
    fun updateSettings(@Body body: JSONObject): Observable<JSONObject>

    @POST("notice/recommend/users")
    fun recommendUsers(@Body body: JSONObject): Observable<JSONObject>
}
