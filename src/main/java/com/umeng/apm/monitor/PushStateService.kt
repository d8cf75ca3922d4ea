/*
 * Retrofit API that posts a JSON body to device/upload and answers with a JSON Call.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PushStateService {

    @POST("device/upload")
    fun register(@Body req: JSONObject): Call<JSONObject>

}
