/*
 * Keeps a paged list of feed entries for the selected sub-type. loadFeeds builds a page/type
 * request and passes it to homeService.n. A response for the still-selected type appends its data
 * array to feedsAll and advances that type's next page in curPageByType. Refresh responses also
 * store their first page in cacheMap, which reloadChannel later uses to restore feedsAll without a
 * request. Results are reported by calling a with string keys, sometimes with a JSON payload.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.Observable

class HotFeedViewModel : AbstractViewModel() {
    lateinit var homeService: HomeService
    lateinit var accountService: MPAccountService
    lateinit var executors: AppExecutors
    lateinit var cache: MPCache

    var uriKeyMap: HashMap<String, String>? = null

    var classTag: Int = 9004
    var classTagName: String = "热门"

    // 记录从API中取得的原始数据
    val feedsAll: JSONArray = JSONArray()

    var isEmpty: Boolean = true

    private var firstRequest: Boolean = true

    /**
     * Built once in init from the account user id and classTag; classTag's initializer runs first,
     * so the key always ends in 9004 even if classTag is changed later.
     */
    private val feedsStoreKey: String
    /**
     * Next page to request per type; a type with no entry is requested from page 1.
     */
    val curPageByType: HashMap<Int, Int>
    /**
     * First page from the latest successful refresh of each type, replayed by reloadChannel.
     */
    val cacheMap: HashMap<Int, JSONArray>
    /**
     * Only responses whose type equals this value are applied; others are dropped.
     */
    var curSelectType = 1

    init {
        val accountPrefs = AccountSpUtils.getInstance()
        feedsStoreKey = "feeds:readlist:${accountPrefs.userIdOrDefault}:$classTag"
        curPageByType = HashMap()
        cacheMap = HashMap()
    }

    /**
     * A refresh always asks for page 1; otherwise the stored next page is used, falling back to 1.
     */
    fun loadFeeds(type: Int, isRefresh: Boolean) {
        var jsonParams = JSONObject()
        if (isRefresh) {
            jsonParams.put("page", 1)
        } else {
            if (curPageByType.containsKey(type)) {
                jsonParams.put("page", curPageByType[type] as Int)
            } else {
                jsonParams["page"] = 1
            }
        }
        jsonParams.put("type", type)
        homeService.n(jsonParams)
                .safeSubscribe(object : AbstractViewModel.SafeObserver<JSONObject>(this) {
                    override fun onResponse(t: JSONObject) {
                        super.onResponse(t)
                        // 忽略非当前选中类型的返回
                        if (type != curSelectType)
                            return
                        // A missing "data" key reports the error key, while a null or empty array
                        // reports nodata; in both cases feedsAll and the page counter stay as they
                        // were.
                        if (!t.containsKey("data")) {
                            this@HotFeedViewModel.a("channle:hot:load:error")
                        } else {
                            val jsonArray = t.getJSONArray("data")
                            if (jsonArray == null || jsonArray.size == 0) {
                                this@HotFeedViewModel.a("channle:hot:load:nodata")
                            } else {
                                // On refresh the cache and feedsAll are replaced before appending,
                                // so the list holds only the new first page.
                                if (isRefresh) {
                                    cacheMap[type] = jsonArray
                                    feedsAll.clear()
                                }
                                feedsAll.addAll(jsonArray)
                                this@HotFeedViewModel.a("channle:hot:load")
                                // For example, a refresh sets the next page to 2, and a later
                                // load-more that requested page 2 moves it to 3; pages advance
                                // only on non-empty data, so a failed load-more retries the same
                                // page.
                                if (curPageByType.containsKey(type)) {
                                    if (isRefresh) {
                                        curPageByType[type] = 2
                                    } else {
                                        curPageByType[type] = (curPageByType[type] as Int) + 1
                                    }
                                } else {
                                    curPageByType[type] = 2
                                }
                            }
                        }

                    }

                    // Failures and error codes for the selected type report the same error key as
                    // a missing "data" field, and leave the page unchanged.
                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        if (type != curSelectType)
                            return
                        this@HotFeedViewModel.a("channle:hot:load:error")
                    }

                    override fun onErrorCode(i: Int) {
                        super.onErrorCode(i)
                        if (type != curSelectType)
                            return
                        this@HotFeedViewModel.a("channle:hot:load:error")
                    }
                })
    }

    /**
     * Resets paging to 1 and empties feedsAll. If a non-empty cached first page exists, it
     * restores that page and sets the next page to 2, so load-more continues after it.
     */
    fun reloadChannel() {
        a("channle:hot:stop:refresh")
        curPageByType[curSelectType] = 1
        if (cacheMap.containsKey(curSelectType)) {
            val cacheJSONArray = cacheMap[curSelectType] as JSONArray
            feedsAll.clear()
            if (cacheJSONArray == null || cacheJSONArray.size == 0) {

            } else {
                curPageByType[curSelectType] = 2
                feedsAll.addAll(cacheJSONArray)
            }
            a("channle:hot:reload")
        } else {
            feedsAll.clear()
            a("channle:hot:reload")
        }
    }

    fun refreshChannel(refreshType: String) {
        trackChannelRefresh(classTagName, refreshType)
    }

    fun trackChannelRefresh(tagName: String, refreshType: String) {
        val extendJsonParams = JSONObject()
        extendJsonParams.put("channel", tagName)
        extendJsonParams.put("type", refreshType)
        extendJsonParams.put("sub_channel", curSelectType)
        a("feeds:channel_refresh_new", extendJsonParams)
    }

    /**
     * Listener forwards item-changed and pull-refresh-notify events to a unchanged with the
     * sender, renames item pull-refresh to "feeds:pullrefresh:now", and ignores any other event.
     */
    fun createFeedObserver(): HotItemModel {
        val feedItem = HotItemModel(this);

        feedItem.addOnPropertyChangedListener(Observable.OnPropertyChangedListener { sender, eventName ->
            when (eventName) {
                "feeds:item:changed" -> {
                    a(eventName, sender)
                }
                "feeds:pullrefresh:notify" -> {
                    a(eventName, sender)
                }
                "feeds:item:pullrefresh" -> {
                    a("feeds:pullrefresh:now", sender)
                }
            }
        })
        return feedItem
    }

    fun trackChannelMenuClick(index: Int) {
        val extendJsonParams = JSONObject()
        extendJsonParams.put("type", index)
        extendJsonParams.put("channel", classTagName)
        a("hot:channel:menu:click", extendJsonParams)
    }

    /**
     * Intentionally empty; fetching is started through loadFeeds instead.
     */
    override fun load() {
    }
}
