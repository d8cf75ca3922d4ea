package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Sign-in and account binding endpoints. */
interface UserAuthApi {
    /** Signs in with the carrier's one-key token. */
    @POST("go/user/one-key-login")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** Sends an SMS verification code. */
    @POST("go/user/sms-code")
    fun b(@Body body: JSONObject): Observable<JSONObject>

    /** Binds a WeChat, Weibo, QQ or phone account. */
    @POST("go/user/sns/bind")
    fun c(@Body body: JSONObject): Observable<JSONObject>

    /** Unbinds an account of sns_type. */
    @POST("go/user/sns/unbind")
    fun d(@Body body: JSONObject): Observable<JSONObject>

    /** Resets the password with a verified phone number. */
    @POST("go/user/password/forget")
    fun e(@Body body: JSONObject): Observable<JSONObject>

    /** Signs in with an account and password or code. */
    @POST("go/user/login")
    fun f(@Body body: JSONObject): Observable<JSONObject>

    /** Checks an SMS verification code. */
    @POST("go/user/sms-code/check")
    fun g(@Body body: JSONObject): Observable<JSONObject>

    /** Checks whether an account exists before signing in. */
    @POST("go/user/check")
    fun h(@Body body: JSONObject): Observable<JSONObject>

    /** Checks whether an account may be bound. */
    @POST("go/user/bind/check")
    fun i(@Body body: JSONObject): Observable<JSONObject>

    /** Binds the phone number of the carrier's one-key token. */
    @POST("go/user/one-key-bind-phone")
    fun j(@Body body: JSONObject): Observable<JSONObject>
}
