/*
 * Loads pages of video items for a player list from one of three sources, chosen by the from
 * string, and hands the parsed VideoInfoBean lists to a CorePlayerListListener. onLoadData is the
 * single entry point: it sets the isRequesting flag and routes to one private loader. Each loader
 * builds a JSONObject request, runs it on the executors.d() scheduler, parses the "data" array on
 * the main thread and clears the flag on success or error. Cursor fields (lastListIdFav,
 * column_listId, and minId/maxId with their list ids) carry state between calls and can be seeded
 * beforehand through the two setters. videoService and executors must be assigned before the first
 * load.
 */
package com.eltator.ivwen.video.logic

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.video.bean.VideoInfoResBean.VideoAuthor
import com.eltator.ivwen.video.bean.VideoInfoResBean.VideoInfoBean
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.SafeJsonGetters
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class CorePlayerModel : AbstractViewModel() {

    /**
     * Must be assigned before onLoadData, because reading an unassigned lateinit property throws.
     */
    lateinit var videoService: ShortVideoService

    lateinit var executors: AppExecutors


    /**
     * Incremented once per non-empty column page, and overwritten by setCurrentPageOrMaxId.
     */
    private var page: Int = 0
    //接口返回的最大listId
    private var maxListId: String = ""
    //接口返回的最小listId
    private var minListId: String = ""
    //是否正在请求接口中
    private var isRequesting = false
    /**
     * Sent as container_id with every column request, starting at 1.
     */
    var containerId = 1
    /**
     * Extra fields copied into every request after the fixed keys, so an entry with the same key
     * replaces the fixed value; when null, nothing is added.
     */
    private var sourceKeyMap: Map<String, String>? = null
    /**
     * Starts at the Int extremes so the first item's sort value replaces both; for example, sort
     * values 5, 9, 3 leave minId 3 and maxId 9, each with its own list_id.
     */
    private var minId = Integer.MAX_VALUE
    private var maxId = Integer.MIN_VALUE

    /**
     * Column paging cursor: sent as last_list_id and replaced by the list_id of the last item in
     * each non-empty column page.
     */
    var column_listId = ""

    /**
     * Favourite paging cursor: sent as max_list_id and replaced by the last item's list_id
     * whenever a favourite response holds items.
     */
    private var lastListIdFav = ""

    /**
     * Seeds paging state before loading; it also replaces sourceKeyMap, so whichever setter runs
     * last decides the extra fields.
     */
    fun setCurrentPageOrMaxId(page: Int, lastListIdFav: String, keyMap: Map<String, String>?) {
        this.page = page
        this.lastListIdFav = lastListIdFav
        this.sourceKeyMap = keyMap
    }

    /**
     * Seeds the range tracked by the dis loaders; later responses can only widen it, since a value
     * replaces minId or maxId only when it is smaller or larger.
     */
    fun setCurrentMinIdOrMaxId(minId: Int, maxId: Int, minListId: String, maxListId: String, keyMap: Map<String, String>?) {
        this.minId = minId
        this.maxId = maxId
        this.minListId = minListId
        this.maxListId = maxListId
        this.sourceKeyMap = keyMap
    }

    /**
     * @param topOrDown 顶部刷新还是向上加载，0 为顶部刷新，1 为向上加载
     */
    fun onLoadData(from: String, topOrDown: Int, authorId: String, listener: CorePlayerListListener) {
        // A call arriving while a request is in flight is dropped without notifying the listener;
        // the flag is cleared only in the loaders' success and error consumers.
        if (!isRequesting) {
            isRequesting = true
            if (AppConfig.FROM_DIS == from) {
                // Any topOrDown other than 0 loads more.
                if (topOrDown == 0) {
                    onDisRefresh(listener)
                } else {
                    onDisLoadMore(listener)
                }
            } else if (AppConfig.FROM_COLUMN == from) {
                // The column and favourite sources ignore topOrDown and always report 1 to the
                // listener.
                onColumnLoadMore(authorId, listener)
            } else if (AppConfig.FROM_FAV == from) {
                onFavLoadMore(listener)
            }
        }
    }


    private fun onFavLoadMore(
            listener: CorePlayerListListener) {
        val json = JSONObject()
        json.put("max_list_id", lastListIdFav)
        sourceKeyMap?.let { keyMap ->
            keyMap.keys.forEach {
                json[it] = keyMap[it]
            }
        }
        // Runs on the executors.d() thread up to observeOn, so the doOnNext below updates the
        // cursor off the main thread, before ApiResultTransformer sees the response.
        videoService.n(json)
                .subscribeOn(Schedulers.from(executors.d()))
                .doOnNext(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val jsonArray = dataObject.getJSONArray("data")
                    if (null != jsonArray && jsonArray.size > 0) {
                        // Only the last element is read, so the response order decides the next
                        // cursor.
                        lastListIdFav = SafeJsonGetters.a(jsonArray[jsonArray.size - 1] as JSONObject, "list_id", true)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val vioList = JSON.parseArray(dataObject.getJSONArray("data").toJSONString(), VideoInfoBean::class.java)
                    if (vioList != null) {
                        // An empty data array still reaches the listener here, as an empty list.
                        listener.onLoadData(1, vioList)
                    }
                    isRequesting = false
                }, Consumer<Throwable> { throwable ->
                    isRequesting = false
                    listener.onLoadFailed()
                }, NoOpRunnableS, Consumer<Disposable> {
                }
                )


    }

    private fun onColumnLoadMore(
            authorId: String, listener: CorePlayerListListener) {
        val json = JSONObject()
        json["author_id"] = authorId
        json["last_list_id"] = column_listId
        json["container_id"] = containerId
        sourceKeyMap?.let { keyMap ->
            keyMap.keys.forEach {
                json[it] = keyMap[it]
            }
        }
        // Same threading as the favourite loader but with no doOnNext, so the cursor and page
        // change on the main thread in the consumer below.
        videoService.m(json)
                .subscribeOn(Schedulers.from(executors.d()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val vioList = JSON.parseArray(dataObject.getJSONArray("data").toJSONString(), VideoInfoBean::class.java)
                    // An empty page skips the listener and leaves the cursor and page unchanged,
                    // so the next call repeats the same request.
                    if (vioList != null && vioList.size > 0) {
                        for (simpleArticleBean in vioList) {
                            // Each item gets a fresh VideoAuthor carrying only the requested
                            // author id, replacing whatever author the parse produced.
                            val tuple: VideoAuthor = VideoAuthor()
                            tuple.id = authorId.toString()
                            simpleArticleBean.author = tuple
                        }
                        column_listId = vioList[vioList.size - 1].list_id
                        page++
                        listener.onLoadData(1, vioList)
                    }
                    isRequesting = false
                }, Consumer<Throwable> { throwable ->
                    isRequesting = false
                    listener.onLoadFailed()
                }, NoOpRunnableD, Consumer<Disposable> {
                }
                )

    }

    private fun onDisRefresh(listener: CorePlayerListListener) {
        val json = JSONObject()
        sourceKeyMap?.let { keyMap ->
            keyMap.keys.forEach {
                json[it] = keyMap[it]
            }
        }
        // Refresh and load-more send the same request, built only from sourceKeyMap; they differ
        // only in the 0 or 1 passed to the listener.
        videoService.a(json)
                .subscribeOn(Schedulers.from(executors.d()))
                .doOnNext(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val jsonArray = dataObject.getJSONArray("data")
                    if (null != jsonArray) {
                        // Walks the array synchronously on the current thread, so the min and max
                        // fields are updated before the response moves on.
                        Observable.fromIterable(jsonArray).subscribe(Consumer { jso: Any ->
                            val jsonObject = jso as JSONObject
                            val id = SafeJsonGetters.b(jsonObject, "sort", true)
                            val listId = SafeJsonGetters.a(jsonObject, "list_id", true)

                            // Strict comparisons keep the first item seen when sort values tie.
                            if (minId > id) {
                                minListId = listId
                                minId = id
                            }

                            if (maxId < id) {
                                maxListId = listId
                                maxId = id
                            }

                        })

                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val vioList = JSON.parseArray(dataObject.getJSONArray("data").toJSONString(), VideoInfoBean::class.java)
                    if (vioList != null) {
                        // 0 tells the listener to treat the list as a refresh from the top.
                        listener.onLoadData(0, vioList)
                    }
                    isRequesting = false
                }, Consumer<Throwable> { throwable ->
                    isRequesting = false
                    listener.onLoadFailed()
                }, NoOpRunnableN, Consumer<Disposable> {
                }
                )
    }

    private fun onDisLoadMore(listener: CorePlayerListListener) {

        val json = JSONObject()

        sourceKeyMap?.let { keyMap ->
            keyMap.keys.forEach {
                json[it] = keyMap[it]
            }
        }

        // Same request and range tracking as onDisRefresh.
        videoService.a(json)
                .subscribeOn(Schedulers.from(executors.d()))
                .doOnNext(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val jsonArray = dataObject.getJSONArray("data")
                    if (null != jsonArray) {
                        Observable.fromIterable(jsonArray).subscribe(Consumer { jso: Any ->
                            val jsonObject = jso as JSONObject
                            val id = SafeJsonGetters.b(jsonObject, "sort", true)
                            val listId = SafeJsonGetters.a(jsonObject, "list_id", true)

                            if (minId > id) {
                                minListId = listId
                                minId = id
                            }

                            if (maxId < id) {
                                maxListId = listId
                                maxId = id
                            }

                        })
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe(Consumer { response: Any ->
                    val dataObject = response as JSONObject
                    val vioList = JSON.parseArray(dataObject.getJSONArray("data").toJSONString(), VideoInfoBean::class.java)
                    if (vioList != null) {
                        // 1 marks the list as more items to append.
                        listener.onLoadData(1, vioList)
                    }
                    isRequesting = false
                }, Consumer<Throwable> { throwable ->
                    isRequesting = false
                    listener.onLoadFailed()
                }, NoOpRunnableI, Consumer<Disposable> {
                }
                )

    }

    /**
     * Receives loader results on the main thread; topOrDown is 0 only for a dis refresh.
     */
    interface CorePlayerListListener {
        fun onLoadData(topOrDown: Int, datas: List<VideoInfoBean>)

        /**
         * The default empty body lets implementers ignore failures.
         */
        fun onLoadFailed() {}
    }

}
