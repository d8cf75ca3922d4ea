package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The user service: account, author page, sign-in by a social account, member orders. */
interface ays {
    /** memo_user_id, memo_name: the note name the user gives another user. */
    @POST("user/memo-name")
    fun a(@Body body: JSONObject): Observable<JSONObject>

    /** author_id, not_column_visit: an author's profile. */
    @POST("user/author-info")
    fun b(@Body body: JSONObject): Observable<JSONObject>

    /** nickname, phone_num, verification_code, sns_type and the sns fields: registers a new account. */
    @POST("user/add")
    fun c(@Body body: JSONObject): Observable<JSONObject>

    /** task_name, object_type, object_id: reports a finished credit task. */
    @POST("credit/task/finish")
    fun d(@Body body: JSONObject): Observable<JSONObject>

    @POST("user/sns-login")
    fun g(@Body body: JSONObject): Observable<JSONObject>

    @POST("user/sns-bind")
    fun h(@Body body: JSONObject): Observable<JSONObject>

    @POST("user/update")
    fun i(@Body body: JSONObject): Observable<JSONObject>

    /** author_id: the author's works collections. */
    @POST("user/works-collections")
    fun q(@Body body: JSONObject): Observable<JSONObject>

    /** user_id, token: the signature for the IM login. */
    @POST("user/im-sign")
    fun t(@Body body: JSONObject): Observable<JSONObject>

    /** product_id, payment_type: creates a member order. */
    @POST("vip/order/create")
    fun u(@Body body: JSONObject): Observable<JSONObject>

    /** order_no, trade_state: reports the payment result of an order. */
    @POST("vip/order/pay-result")
    fun v(@Body body: JSONObject): Observable<JSONObject>

    @POST("vip/auto-renew/info")
    fun w(@Body body: JSONObject): Observable<JSONObject>

    @POST("vip/auto-renew/close")
    fun x(@Body body: JSONObject): Observable<JSONObject>

    /** data.is_verify: whether the user passed the real-name check. */
    @POST("user/real-name/status")
    fun J(@Body body: JSONObject): Observable<JSONObject>

    /** type: agrees to an agreement. */
    @POST("user/agreement/agree")
    fun K(@Body body: JSONObject): Observable<JSONObject>

    /** page_type, author_id, width: the QR code of an author page. */
    @POST("user/qrcode")
    fun L(@Body body: JSONObject): Observable<JSONObject>
}
