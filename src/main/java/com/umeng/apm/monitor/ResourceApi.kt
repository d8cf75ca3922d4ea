package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** App configuration and resource endpoints. */
interface ResourceApi {
    /** The bulletin shown on the feedback page. */
    @POST("go/config/bulletin")
    fun getConfigBulletin(@Body body: JSONObject): Observable<JSONObject>

    /** The current versions of the resource files named in "files". */
    @POST("go/resource/files")
    fun getResourceFiles(@Body body: JSONObject): Observable<JSONObject>

    /** The configuration items named in "item_keys". */
    @POST("go/config/items")
    fun getConfigItems(@Body body: JSONObject): Observable<JSONObject>

    /** Whether a newer app version exists (version_code, version_name, channel). */
    @POST("go/app/version/check")
    fun checkAppVersion(@Body body: JSONObject): Observable<JSONObject>

    /** Whether an update of a bundled module exists. */
    @POST("go/app/update/check")
    fun checkUpdate(@Body body: JSONObject): Observable<JSONObject>
}
