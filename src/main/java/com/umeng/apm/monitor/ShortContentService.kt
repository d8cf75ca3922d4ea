package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Short-content endpoints used by the share and announcement popups. */
interface ShortContentService {
    /** Shares a work into a notice conversation (object_type, object_id, content, is_comment). */
    @POST("go/short-content/share-to-notice")
    fun i(@Body body: JSONObject): Observable<JSONObject>

    /** Posts a work as a topic's announcement (title, collection_id, mask_id, type). */
    @POST("go/collection/announcement/add")
    fun l(@Body body: JSONObject): Observable<JSONObject>
}
