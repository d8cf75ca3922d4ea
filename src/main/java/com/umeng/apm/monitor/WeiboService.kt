/*
 * Declares one GET whose full URL is passed per call, appending access_token and uid as query
 * parameters.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface WeiboService {

    @GET
    @NoneInterceptor
    fun userInfo(@Url url: String, @Query("access_token") accessToken: String, @Query("uid") uid: String): Observable<JSONObject>
}
