/*
 * Controls one video feed card. It builds the card from an MPLayout whose binder exposes this
 * view, the activity and the private host to the click and config callbacks, and it forwards
 * updates and lifecycle calls to that layout. It also reports a view-stay record for a video to
 * HomeService. The callbacks reach the host through getHost and post their events on its model.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import com.umeng.apm.monitor.AccountPrefs
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController

class VideoView(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>,
    val paramJSONObject: JSONObject?
) : ViewController(activity) {
    var mFeedCardVideoPlayer: FeedCardVideoPlayerNew? = null

    /**
     * Builds a payload shaped {"stay_sta":[{...}]} with one entry for the video and sends it on
     * the application executor. Nothing is sent for a video by the current user or for one without
     * an author id.
     */
    fun reportVideoStay(itemData: JSONObject) {
        val video_author_id = itemData.getJSONObject("author")?.getString("id") ?: ""
        if (video_author_id.isEmpty()) return
        if (video_author_id == AccountPrefs.getInstance().userIdOrDefault) return
        val mapper = MPApplication.current().appComponent().api().a(HomeService::class.java)
        val jb = JSONObject()
        val array = JSONArray()
        val jo = JSONObject()
        try {
            val detailUri: String = itemData.getString("detail_uri")
            // An empty detail_uri falls back to uri. Any exception while reading or parsing is
            // swallowed, which leaves only the fields set below.
            val uri = Uri.parse(if (detailUri.isEmpty()) itemData.getString("uri") else detailUri)
            val sts = uri.queryParameterNames
            sts.forEach {
                // Only keys wrapped in double underscores are copied. For ?__src__=feed&page=2,
                // only __src__ is kept.
                if (it.startsWith("__") && it.endsWith("__")) {
                    jo[it] = uri.getQueryParameter(it)
                }
            }
        } catch (e: Exception) {
        }
        // With fastjson getIntValue, a missing numeric field becomes 0.
        jo["id"] = itemData.getIntValue("id")
        jo["type"] = itemData.getIntValue("works_type")
        jo["author_id"] = itemData.getJSONObject("author")?.getString("id") ?: ""
        jo["mask_id"] = itemData.getString("mask_id")
        array.add(jo)
        jb["stay_sta"] = array
        mapper.reportStay(jb)
            .subscribeOn(Schedulers.from(MPApplication.current().executor))
            .safeSubscribe(VideoStayObserver())
    }

    private val main = com.eltator.ivwen.mvvm2.ui.MPLayout(
        activity,
        R.layout.home_feed_video_layout_item,
        init = VideoLayoutBinder(this, activity)
    )


    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // main builds the actual view hierarchy, and this controller adopts it as its own view.
        setView(main.build(layoutInflater, container))
        return getView()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Create runs the parent first and destroy runs the layout first, so the layout's lifetime
        // sits inside the parent's.
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    companion object {
        // Lets the callback classes reach the private host.
        fun getHost(view: VideoView): StatefulViewController<*> = view.host
    }

}
