package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The live-room service (rooms, pushing and playing), as the live module injects it. Every call
 * posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
interface ayg {
    /** The anchor's own live: may go on air (data.live, data.anchor, data.on_air). */
    @POST("live/anchor/state")
    fun anchorState(@Body body: JSONObject): Observable<JSONObject>

    /** anchor_id, source: enters a room (data.room, data.live, data.anchor, data.user). */
    @POST("live/room/enter")
    fun enterRoom(@Body body: JSONObject): Observable<JSONObject>

    /** live_id, anchor: leaves the room; the anchor's leaving ends the live. */
    @POST("live/room/exit")
    fun exitRoom(@Body body: JSONObject): Observable<JSONObject>

    /** playback_id: a past live (data.playback and the room records). */
    @POST("live/playback/info")
    fun playbackInfo(@Body body: JSONObject): Observable<JSONObject>

    /** last_id, path: the next page of live rooms. */
    @POST("live/list")
    fun liveList(@Body body: JSONObject): Observable<JSONObject>

    /** page, path: a page of past lives. */
    @POST("live/playback/list")
    fun playbackList(@Body body: JSONObject): Observable<JSONObject>

    /** live_id, second: the chat of a past live from that second on. */
    @POST("live/playback/chats")
    fun playbackChats(@Body body: JSONObject): Observable<JSONObject>

    /** live_id: counts a share of the room. */
    @POST("live/share/report")
    fun reportShare(@Body body: JSONObject): Observable<JSONObject>

    /** live_id, mode, online: asks the anchor to join the live. */
    @POST("live/chat/request")
    fun requestChat(@Body body: JSONObject): Observable<JSONObject>

    /** room_id: the room's admins. */
    @POST("live/admin/list")
    fun adminList(@Body body: JSONObject): Observable<JSONObject>

    /** room_id, admin_user_id: takes a user's admin role away (user_id is the signed-in user's, as in every call). */
    @POST("live/admin/remove")
    fun removeAdmin(@Body body: JSONObject): Observable<JSONObject>

    /** The room settings: opens the anchor's live (data.live, data.push). */
    @POST("live/publish/start")
    fun startPublish(@Body body: JSONObject): Observable<JSONObject>

    /** The real-name verification token (data.token). */
    @POST("live/verify/token")
    fun verifyToken(@Body body: JSONObject): Observable<JSONObject>

    /** amount, pay_type: a recharge order. */
    @POST("live/pay/order")
    fun createOrder(@Body body: JSONObject): Observable<JSONObject>

    /** last_id: the anchor's background music. */
    @POST("live/music/list")
    fun musicList(@Body body: JSONObject): Observable<JSONObject>

    /** music_id: the signed-in anchor keeps (favorite) or drops (unfavorite) a piece of music. */
    @POST("live/music/favorite")
    fun musicFavorite(@Body body: JSONObject): Observable<JSONObject>

    @POST("live/music/unfavorite")
    fun musicUnfavorite(@Body body: JSONObject): Observable<JSONObject>

    /** last_id: the signed-in anchor's favourite music (each record's music under "music"). */
    @POST("live/music/favorite/list")
    fun musicFavorites(@Body body: JSONObject): Observable<JSONObject>
}
