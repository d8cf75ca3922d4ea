package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** Weibo's open API: a(users/show url, token, uid) gives the user's profile. */
interface WeiboProfileService {
    @GET
    fun a(@Url url: String, @Query("access_token") accessToken: String, @Query("uid") uid: String): Observable<JSONObject>
}
