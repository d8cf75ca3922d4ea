/*
 * Holds a home short-video list as a JSONArray of JSON objects and pages it through videoService
 * using a pair of list-id cursors. load seeds items and the cursor bounds from the cached
 * "homevideo:readlist" array, then calls doRefresh. doRefresh requests with both cursors, widens
 * the bounds from the response, drops held items the response repeats, and prepends the page.
 * onLoadMore instead appends only entries not already held. Each path writes the page it receives
 * back under the cache key load reads; onPropertyChanged patches held items in place from event
 * payloads.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomeVideoModel : AbstractViewModel() {
    lateinit var videoService: ShortVideoService
    lateinit var executors: ModelExecutors
    lateinit var cache: MPCache

    /**
     * Refresh pages are inserted at index 0 and load-more pages at the end, so order depends on
     * which path fetched each entry.
     */
    var items = JSONArray()
    /**
     * Starting at the opposite extremes lets the first compared sort value replace both bounds;
     * sorts 5, 9, 7 leave min 5 and max 9.
     */
    var min_list_id = Int.MAX_VALUE
    var max_list_id = Int.MIN_VALUE
    /**
     * These hold the list_id of the entries with the lowest and highest sort seen, and both are
     * sent as request cursors.
     */
    var minListId = ""
    var maxListId = ""

    var uiType = 1
    /**
     * Sixteen-by-nine height from screen width; a 1080 px width gives 607 after integer
     * truncation.
     */
    var height1Pic = (DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()) * 9 / 16).toInt()

    /**
     * Passes this model so the item model can reach the shared list state.
     */
    fun getHomeVideoItemModel() = HomeVideoItemModel(this)

    fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // The suffix ties the match to one AppConfig, so events with another suffix fall through.
        if (propertyName == "mpvideo:coreplay:videoinfo:update:" + AppConfig.eventSuffix) {
            if (sender != null) {
                // The sender must be a JSONObject here, or the cast throws.
                val json = sender as JSONObject
                val vid = SafeJsonGetters.c(json, "id", true)
                // Only the first item whose id matches is patched; with no match the method
                // returns and nothing changes.
                val updateData = (items.firstOrNull {
                    SafeJsonGetters.c(it as JSONObject, "id", true) == vid
                } ?: return) as JSONObject
                updateData.put("is_praised", json["is_praised"])
                updateData.put("praise_count", json["praise_count"])
                updateData.put("praise_count_str", json["praise_count_str"])
                updateData.put("comment_count", json["comment_count"])
                updateData.put("comment_count_str", json["comment_count_str"])
                updateData.put("share_count", json["share_count"])
                updateData.put("share_count_str", json["share_count_str"])
                updateData.put("privacy", json["privacy"])
            }
        } else if (propertyName == "mpvideo:coreplay:videoinfo:update:followtorcmd:" + AppConfig.eventSuffix) {
            if (sender != null) {
                val json = sender as JSONObject
                // The event carries the id under "video_id" but is compared with each item's "id";
                // the matched item must hold an "author" object or the cast below fails.
                val vid = SafeJsonGetters.c(json, "video_id", true)
                val updateData = items.firstOrNull {
                    SafeJsonGetters.c(it as JSONObject, "id", true) == vid
                } ?: return
                ((updateData as JSONObject)["author"] as JSONObject).put("is_followed", SafeJsonGetters.c(json, "is_followed", true))
            }
        } else if (propertyName == "feeds:article:info:updateMemoName") {
            if (sender != null) {
                val json = sender as JSONObject
                // Unlike the two branches above, every item whose author id matches is updated,
                // and items without an author are skipped.
                val authorId = SafeJsonGetters.a(json, "authorId", true)
                items.forEach {
                    val author = (it as JSONObject).getJSONObject("author")
                    if (author != null && SafeJsonGetters.a(author, "id", true) == authorId) {
                        author.put("memo_name", json["memoName"])
                    }
                }
                // Only this branch calls a with the load event after editing.
                a("VideoHomeList:event:load")
            }
        }

    }

    override fun load() {
        isAutoRefresh = true

        val list = cache.getObject("homevideo:readlist", JSONArray::class.java)
        if (list != null && !list.isEmpty()) {
            // fromIterable with no scheduler runs synchronously, so the bounds are set before
            // items.addAll and doRefresh.
            Observable
                .fromIterable(list)
                .subscribe {
                    val json = it as JSONObject
                    val sort = SafeJsonGetters.b(json, "sort", true)
                    val lid = SafeJsonGetters.a(json, "list_id", true)
                    // Strict comparisons keep the first list_id seen when sort values tie.
                    if (min_list_id > sort) {
                        minListId = lid
                        min_list_id = sort
                    }
                    if (max_list_id < sort) {
                        maxListId = lid
                        max_list_id = sort
                    }
                }
            // Cached entries are added without any id check.
            items.addAll(list)
            a("VideoHomeList:event:load")
        }
        // Runs even with an empty cache; isAutoRefresh is true here, so doRefresh skips the GrowthEventTracker
        // call.
        doRefresh()
    }

    var isAutoRefresh = false
    /**
     * Sets the flag and signals only; the fetch itself is not started here.
     */
    fun onRefresh() {
        isAutoRefresh = true
        a("VideoHomeList:event:refresh")
    }
    /**
     * Sets isAutoRefresh yet logs its own tracker event, so the later doRefresh does not log a
     * second one.
     */
    fun onTabRefresh() {
        isAutoRefresh = true
        //主动刷新
        GrowthEventTracker.a().a("refresh",
            "shortvideo",
            "点击发现tab刷新"
        )
    }

    fun doRefresh() {
        if (!isAutoRefresh) {
            GrowthEventTracker.a().a(
                "refresh",
                "shortvideo",
                "顶部刷新")
        }
        // Same cursor pair as onLoadMore; the server decides which side of the range to return.
        val json = JSONObject().apply {
            this["max_list_id"] = maxListId
            this["min_list_id"] = minListId
        }
        videoService.a(json)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Runs after observeOn, so bounds and items change on the main thread.
                val result: JSONArray? = (it as JSONObject).getJSONArray("data")
                result?.let {
                    Observable.fromIterable(it).subscribe {
                        val json = it as JSONObject
                        val sort = SafeJsonGetters.b(json, "sort", true)
                        val lid = SafeJsonGetters.a(json, "list_id", true)
                        if (min_list_id > sort) {
                            minListId = lid
                            min_list_id = sort
                        }
                        if (max_list_id < sort) {
                            maxListId = lid
                            max_list_id = sort
                        }
                    }
                }

                // Held items whose integer id reappears in the response are removed, so a re-sent
                // video moves to the front instead of showing twice; a null data array removes
                // nothing.
                val filterItems = items.filter { item ->
                    val id = (item as JSONObject).getIntValue("id")
                    return@filter result != null && result.any {
                        (it as JSONObject).getIntValue("id") == id
                    }
                }
                items.removeAll(filterItems)
            }
            .compose(ApiResultTransformer(true))
            .subscribe ({ json ->
                items.addAll(0, json.getJSONArray("data"))
                // The cache gets only this page, and ConfigStore receives the current time in
                // milliseconds under the load event name.
                cache.putObject("homevideo:readlist", json.getJSONArray("data"))
                ConfigStore.a().a("VideoHomeList:event:load", System.currentTimeMillis())
                a("VideoHomeList:event:load")
            },
                {
                    // onError and onComplete are exclusive in RxJava, so after an error
                    // isAutoRefresh stays true and the next doRefresh skips its tracker call.
                    a("VideoHomeList:event:load:error")
                },
                {
                    // Reset only on normal completion, after the page is added.
                    isAutoRefresh = false
                },
                {}
            )
    }

    fun onLoadMore() {
        // Always logged, since load-more is never automatic.
        GrowthEventTracker.a().a(
            "refresh",
            "shortvideo",
            "底部刷新")
        val json = JSONObject().apply {
            this["max_list_id"] = maxListId
            this["min_list_id"] = minListId
        }
        videoService.a(json)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val result: JSONArray? = (it as JSONObject).getJSONArray("data")
                result?.let {
                    Observable.fromIterable(it).subscribe {
                        val json = it as JSONObject
                        val sort = SafeJsonGetters.b(json, "sort", true)
                        val lid = SafeJsonGetters.a(json, "list_id", true)
                        if (min_list_id > sort) {
                            minListId = lid
                            min_list_id = sort
                        }
                        if (max_list_id < sort) {
                            maxListId = lid
                            max_list_id = sort
                        }
                    }
                }

                // The reverse of doRefresh: response entries already held are dropped and held
                // items keep their place; a missing data array returns early with the response
                // untouched.
                val filterItems = (result ?: return@doOnNext).filter { item ->
                    val id = (item as JSONObject).getIntValue("id")
                    return@filter items.any {
                        (it as JSONObject).getIntValue("id") == id
                    }
                }

                result.removeAll(filterItems)
                // Writes the filtered array back so the subscriber sees only new entries.
                it["data"] = result
            }
            .compose(ApiResultTransformer(true))
            .subscribe ({
                // New entries are appended at the end.
                items.addAll(it.getJSONArray("data"))
                a("VideoHomeList:event:load")
                // The cache is overwritten with this filtered page alone.
                cache.putObject("homevideo:readlist", it.getJSONArray("data"))
            },
                {
                    a("VideoHomeList:event:load:error")
                },
                {},
                {}
            )
    }

    /**
     * Sends the given array under "showed_sta"; every callback is empty, so results and errors are
     * ignored.
     */
    fun uploadFeedUV(jsonArray: JSONArray) {
        val params = JSONObject()
        params["showed_sta"] = jsonArray
        videoService.o(params)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: JSONObject) {}

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }
}
