package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Upload tokens for the files a work will upload to the storage service. */
interface UploadTokenService {
    /** files (name, type, size ...), private: the tokens (one a file) under "tokens". */
    @POST("upload/tokens")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** Reports failed uploads (user, file, host answer) for the upload log. */
    @POST("upload/error/report")
    fun b(@Body body: com.alibaba.fastjson.JSONArray): Observable<JSONObject>
}
