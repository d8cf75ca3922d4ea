package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ErrorToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Follows or stops following a user on the server (follow/add, follow/remove with author_id and
 * the caller's source keys); the listener hears the server's answer, or the error code.
 */
object FollowService {

    interface Api {
        @POST("follow/add")
        fun add(@Body body: JSONObject): Observable<JSONObject>

        @POST("follow/remove")
        fun remove(@Body body: JSONObject): Observable<JSONObject>

        @POST("follow/refuse")
        fun refuse(@Body body: JSONObject): Observable<JSONObject>
    }

    /**
     * Tells the server the user turned down the recommendation of [userId] ([source] is where it
     * was shown, [ext] and [sourceMap] go along); nothing is shown either way.
     */
    @JvmStatic
    fun reportRefuse(userId: Any?, source: Int, ext: String?, sourceMap: Map<String, String>?) {
        val body = JSONObject()
        body["author_id"] = userId?.toString()
        body["source"] = source
        if (!ext.isNullOrEmpty()) body["ext"] = ext
        sourceMap?.let { body.putAll(it) }
        MPApplication.appComponent().api().a(Api::class.java).refuse(body)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    /**
     * [follow] true follows [userId], false stops following; [showToast] shows the server's
     * message when it refuses; [ext] is sent along (e.g. where the tap happened).
     */
    @JvmStatic
    fun follow(follow: Boolean, userId: String?, sourceMap: Map<String, String>?, showToast: Boolean, ext: JSONObject?, listener: FollowListener?) {
        val body = JSONObject()
        body["author_id"] = userId
        sourceMap?.let { body.putAll(it) }
        ext?.let { body.putAll(it) }
        val api = MPApplication.appComponent().api().a(Api::class.java)
        (if (follow) api.add(body) else api.remove(body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val code = answer.getIntValue("code")
                if (code == 1000) {
                    listener?.success(answer)
                } else {
                    if (showToast) ErrorToast.showToastMessage(answer.getString("msg"))
                    listener?.failed(code)
                }
            }, {
                listener?.failed(9004)
            })
    }
}
