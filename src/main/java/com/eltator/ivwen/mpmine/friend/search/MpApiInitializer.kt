package com.eltator.ivwen.mpmine.friend.search

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.FriendSearchResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The friend search's API, made on the app's Retrofit client. */
object MpApiInitializer {

    interface Api {
        /** The users whose name holds keyword, a page (page, from 0) at a time. */
        @POST("search/users")
        fun j(@Body body: HashMap<String, Any?>): Observable<FriendSearchResult>
    }

    fun initApi(): Api = MPApplication.getInstance().appComponent().api().a(Api::class.java)
}
