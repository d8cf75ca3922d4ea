package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.ShortVideoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The flex video tab's model: the videos of one category (dataList) from the video feed, refreshed on top, paged at
 * the bottom, the last page kept in the cache; it gets the video service, the executors and the cache from the home
 * component. Its view hears what changed by the "VideoHomeList:event:*" names.
 */
class HomeVideoPlayModel : AbstractViewModel() {
    lateinit var videoService: ShortVideoService
    lateinit var executors: ModelExecutors
    lateinit var cache: MPCache

    var categoryId = 0
    var categoryName = ""
    val dataList = JSONArray()
    private val extras = HashMap<String, Any>()

    fun videoList() = dataList
    fun getItems() = dataList
    fun getExtras(): Map<String, Any> = extras
    /** The list shows a refreshed page from its top. */
    fun getFirstVisiblePosition() = 0
    /** A 16:9 player at full screen width. */
    fun getVideoHeight() = DensityUtils.getScreenWidth(MPApplication.getInstance()) * 9 / 16

    /** Shows the cached page of the category before the first answer comes. */
    fun initialize() {
        val list = cache.getObject("homevideo:flex:$categoryId", JSONArray::class.java)
        if (dataList.isEmpty() && list != null && !list.isEmpty()) {
            dataList.addAll(list)
            a("VideoHomeList:event:cache:load")
        }
    }

    fun loadData() = fetch("VideoHomeList:event:load") { page ->
        dataList.clear()
        dataList.addAll(page)
    }

    fun retry() = loadData()

    /** Puts the videos not shown yet on top and tells how many came. */
    fun refresh() = fetch("VideoHomeList:event:refresh:load") { page ->
        val news = page.filter { v -> dataList.none { SafeJsonGetters.c(it as JSONObject, "id", true) == SafeJsonGetters.c(v as JSONObject, "id", true) } }
        dataList.addAll(0, news)
        extras["feedsLastUpdateCount"] = news.size
    }

    fun loadMore() = fetch("VideoHomeList:event:more:load") { page ->
        dataList.addAll(page.filter { v -> dataList.none { SafeJsonGetters.c(it as JSONObject, "id", true) == SafeJsonGetters.c(v as JSONObject, "id", true) } })
    }

    private fun fetch(event: String, merge: (JSONArray) -> Unit) {
        val json = JSONObject().fluentPut("category_id", categoryId)
        videoService.a(json)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({
                val page = it.getJSONArray("data") ?: JSONArray()
                merge(page)
                cache.putObject("homevideo:flex:$categoryId", page)
                a(event)
            }, { a("VideoHomeList:event:load:error") }, {}, {})
    }

    /** Asks for a video to go after the one at [position] (video [id]) that the list does not show yet. */
    fun onItemInserted(id: Int, position: Int) {
        videoService.a(JSONObject().fluentPut("category_id", categoryId).fluentPut("video_id", id))
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({
                val page = it.getJSONArray("data") ?: JSONArray()
                val next = page.firstOrNull { v -> dataList.none { SafeJsonGetters.c(it as JSONObject, "id", true) == SafeJsonGetters.c(v as JSONObject, "id", true) } }
                if (next != null) a("VideoHomeList:event:insert:load", JSONObject().fluentPut("data", next).fluentPut("position", position))
            }, {}, {}, {})
    }

    /** Reports the videos shown ("showed_sta"). */
    fun reportTrack(list: JSONArray) {
        videoService.o(JSONObject().fluentPut("showed_sta", list))
            .subscribeOn(Schedulers.from(executors.d()))
            .subscribe({}, {}, {}, {})
    }

    fun prefetch(url: String) {
        val app = MPApplication.getInstance()
        GSYVideoManager.instance().cachePreview(app, File(FileUtils.getVideoCacheDir(app)), url)
    }

    fun onTabClick() = a("VideoHomeList:event:refresh")
    fun playControl(sender: Any) = a("VideoHomeList:event:onPlayControl", sender)
    fun preload(sender: Any) = a("VideoHomeList:event:onPreLoadNext", sender)
    fun playNext(sender: Any) = a("VideoHomeList:event:autoplay", sender)
    fun onNetStateChanged() = a("VideoHomeList:event:networkchange")
    fun pause() = GSYVideoManager.onPause()

    /** A video's counts changed on its detail page: the list shows them. */
    fun onPropertyChanged(sender: Any?, propertyName: String?) {
        if (propertyName == "mpvideo:coreplay:videoinfo:update:" + AppConfig.eventSuffix && sender is JSONObject) {
            val video = dataList.firstOrNull { SafeJsonGetters.c(it as JSONObject, "id", true) == SafeJsonGetters.c(sender, "id", true) } as JSONObject? ?: return
            for (key in arrayOf("is_praised", "praise_count", "comment_count", "share_count")) video[key] = sender[key]
            a("VideoHomeList:event:load")
        }
    }
}
