package com.eltator.ivwen.home.collection.home.channel

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.ViewMetrics
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports the topic cards the user has seen: each card once, when more than half of it shows; and,
 * through [CollectionChannelApi], the channel cards shown and the actions taken on them.
 */
object CardExposureTracker {

    fun getInstance(): CollectionChannelApi = CollectionChannelApi.getApi()

    /** The channel's report calls: each posts {ext: [stat...], ...} and answers the envelope. */
    interface CollectionChannelApi {

        @POST("collection/channel/showed")
        fun reportShowedStat(@Body body: JSONObject): Observable<JSONObject>

        @POST("collection/channel/action")
        fun reportAction(@Body body: JSONObject): Observable<JSONObject>

        companion object {
            fun getApi(): CollectionChannelApi =
                MPApplication.getInstance().appComponent().api().a(CollectionChannelApi::class.java)
        }
    }

    fun expose(view: View?, item: CollectionFeedItem) {
        if (view == null || item.exposed || ViewMetrics.a(view) <= 0.5) return
        item.exposed = true
        UmengTracker.track("UM_Event_TopicExposure", mapOf(
            "UM_Key_TopicID" to item.data.getIntValue("id"),
            "UM_Key_ExposureLocation" to item.position,
            "UM_Key_Entrance" to item.label
        ))
    }
}
