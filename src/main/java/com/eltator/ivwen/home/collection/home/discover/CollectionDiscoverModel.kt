/*
 * Builds the discover list by chaining four stages in a fixed order: feeds, then config groups,
 * then recently visited entries, then a user header. One mutable list is passed from stage to
 * stage. Each stage reads its response either from an MMKV cache key or from HomeService, and
 * writes network responses back to that key. Only the header stage fills dataSets and posts the
 * load events. Load-more requests skip the other stages and append to dataSets directly.
 */
package com.eltator.ivwen.home.collection.home.discover

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.home.recommend.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicConfigItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusItem
import com.eltator.ivwen.room.MPTopicDatabase
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.DisHeaderItem
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.emptyJSON
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONObjectArray
import com.umeng.apm.monitor.into
import com.umeng.apm.monitor.jsonOf
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking

class CollectionDiscoverModel : RxViewModel() {
    var isCache = false
    var isVisible = false

    val dataSets = mutableListOf<Any>()
    val homeService: HomeService
        get() = MPApplication.instance().appComponent().api().a(HomeService::class.java)

    override fun load() {
        super.load()
        loadCache()
    }

    private fun loadCache() = loadFeeds(true, true)

    fun loadFeeds(isRefresh: Boolean, loadCache: Boolean = false) {
        // isVisible ends up true only when the latest loadFeeds call read from cache.
        isVisible = loadCache
        (if (loadCache) {
            // A blank cache yields an empty Observable, so the subscriber never runs, no stage
            // follows and no event is posted.
            if (MmkvUtils.getString(CACHE_FEEDS).isNullOrBlank()) {
                Observable.empty()
            } else {
                Observable.just(JSON.parseObject(MmkvUtils.getString(CACHE_FEEDS)))
            }
        } else {
            homeService.collectionDiscoverFeeds(emptyJSON())
        })
                .compose(ApiResultTransformer(true))
                .subscribe({
                    // A refresh numbers feed items from 0 and passes them to the config stage. The
                    // insertion position comes from latest_collection_position; the fallback of 5
                    // applies only when data itself is missing, since getIntValue returns a
                    // number.
                    if (isRefresh) {
                        val list = it.getJSONObject("data")?.getJSONObjectArray("collections")?.mapIndexed { index, item ->
                            CollectionFeedItem(item, index, "为你推荐")
                        }?.toMutableList() ?: mutableListOf()
                        loadConfigItems(list as MutableList<Any>, loadCache, it.getJSONObject("data")?.getIntValue("latest_collection_position")
                                ?: 5)
                        // Only network responses are cached, so a cache load never rewrites its
                        // own source.
                        if (!loadCache)
                            MmkvUtils.putString(CACHE_FEEDS, it.toJSONString())
                    } else {
                        // Indexes continue from the feed items already shown. With 20 present, the
                        // next page is numbered 20, 21 and so on.
                        val start = dataSets.count { item -> item is CollectionFeedItem }
                        val list = it.getJSONObject("data")?.getJSONObjectArray("collections")?.mapIndexed { index, item ->
                            CollectionFeedItem(item, index + start, "为你推荐")
                        }?.toMutableList() ?: mutableListOf()
                        // False once the list already ends with an end marker, so an empty page
                        // never adds a second one; the flag is also posted with the no-more event.
                        val isLoadMore = dataSets.lastOrNull() !is EndOfListItem
                        dataSets.addAll(list)
                        if (list.isEmpty()) {
                            if (isLoadMore) {
                                dataSets.add(EndOfListItem("没有更多内容了", true))
                            }
                            postData("home:collection:dis:load:nomore", isLoadMore)
                        } else {
                            postData("home:collection:dis:load:success", list.size)
                        }

                    }
                }, {
                    // A failed refresh still runs the later stages with no feeds and position 5,
                    // so config, recently visited and header rows can still fill the screen.
                    if (isRefresh) {
                        loadConfigItems(mutableListOf(), loadCache, 5)
                    } else {
                        postData("home:collection:dis:load:error", it)
                    }
                }).into(compositeDisposable())
    }

    /**
     * One instance is reused across loads; insertRecentlyBean replaces its entries and resets both
     * states before each use.
     */
    private val recentlyModel = TopicFocusItem("最近浏览", "", arrayListOf(), true).apply {
        this.isAlwaysShow = true
    }

    /**
     * Final stage: prepends the header, then replaces dataSets and posts success, or posts empty
     * or error.
     */
    private fun insertHeaderBean(feeds: MutableList<Any>, loadCache: Boolean) {
        if (loadCache) {
            // On the cache path the header uses the stored avatar URL and makes no request.
            feeds.add(0, DisHeaderItem(MmkvUtils.getString(CACHE_USER)))
            dataSets.clear()
            dataSets.addAll(feeds)
            // Here config groups count as content; the network path below counts only feed items.
            if (feeds.any { it is CollectionFeedItem || it is TopicConfigItem }) {
                postEvent("home:collection:dis:load:success")
            } else {
                dataSets.add(EmptyStateItem("网络出现了点小故障",
                        action = {
                            postEvent("home:collection:dis:retry")
                        }))
                postEvent("home:collection:dis:load:empty")
            }
            return
        }
        homeService.collectionDiscoverUser(emptyJSON())
                .compose(ApiResultTransformer(false))
                .subscribe({ it ->
                    val url = it.getJSONObject("data")?.getJSONObject("user")?.getString("head_img_url")
                    val disHeaderItem = if (url.isNullOrBlank()) {
                        DisHeaderItem(null)
                    } else {
                        DisHeaderItem(url)
                    }
                    //没最近浏览的时候，header才添加分隔线
                    disHeaderItem.isShowDivider = feeds.firstOrNull() !is TopicFocusItem
                    feeds.add(0, disHeaderItem)
                    if (feeds.any { it is CollectionFeedItem }) {
                        dataSets.clear()
                        dataSets.addAll(feeds)
                        postEvent("home:collection:dis:load:success")
                    } else {
                        // A fresh result with no feeds does not wipe a list that already shows
                        // feeds; an error is posted instead and dataSets is kept.
                        if (dataSets.any { it is CollectionFeedItem }) {
                            postData("home:collection:dis:load:error", it)
                        } else {
                            dataSets.clear()
                            dataSets.addAll(feeds)
                            dataSets.add(EmptyStateItem("网络出现了点小故障",
                                    action = {
                                        postEvent("home:collection:dis:retry")
                                    }))
                            postEvent("home:collection:dis:load:empty")
                        }
                    }
                    // loadCache is always false at this point, because the cache path returned
                    // earlier; the URL is stored even when null.
                    if (!loadCache) {
                        MmkvUtils.putString(CACHE_USER, url)
                    }
                }, {
                    // Failure follows the success path but uses a header with no avatar.
                    val disHeaderItem = DisHeaderItem(null)
                    disHeaderItem.isShowDivider = feeds.firstOrNull() !is TopicFocusItem
                    feeds.add(0, disHeaderItem)
                    if (feeds.any { it is CollectionFeedItem }) {
                        dataSets.clear()
                        dataSets.addAll(feeds)
                        postEvent("home:collection:dis:load:success")
                    } else {
                        if (dataSets.any { it is CollectionFeedItem }) {
                            postData("home:collection:dis:load:error", it)
                        } else {
                            dataSets.clear()
                            dataSets.addAll(feeds)
                            dataSets.add(EmptyStateItem("网络出现了点小故障",
                                    action = {
                                        postEvent("home:collection:dis:retry")
                                    }))
                            postEvent("home:collection:dis:load:empty")
                        }
                    }
                }).into(compositeDisposable())
    }

    /**
     * Third stage: looks up the recently visited collections and prepends them as one row before
     * moving on to the header.
     */
    private fun insertRecentlyBean(feeds: MutableList<Any>, loadCache: Boolean) {
        val ids = arrayListOf<Int>()
        // runBlocking blocks the calling thread until the DAO returns; at most 40 ids are kept, in
        // DAO order.
        runBlocking {
            ids.addAll(MPTopicDatabase.getInstance().mpTopicVisitContentDao().getCollections()?.take(40)?.map { it.collection_id }
                    ?: mutableListOf())
        }
        (if (loadCache) {
            if (MmkvUtils.getString(CACHE_RECENTLY).isNullOrBlank()) {
                //默认没有最近浏览
                insertHeaderBean(feeds, loadCache)
                // The header stage runs at once, and the empty Observable leaves the subscriber
                // idle, so the header is not added twice.
                Observable.empty()
            } else {
                Observable.just(JSON.parseObject(MmkvUtils.getString(CACHE_RECENTLY)))
            }
        } else {
            if (ids.isEmpty()) {
                //默认没有最近浏览
                insertHeaderBean(feeds, loadCache)
                return
            }
            // remove_followed is 1 for a non-default account and 0 otherwise.
            homeService.collectionRecentlyVisited(jsonOf("remove_followed" to if (!AccountSpUtils.getInstance().isDefaultUser()) 1 else 0, "ids" to ids))
        }).subscribe({
            val data = it.getJSONObject("data")
            // Entries follow the local id order, whether data came from the cache or the network.
            // data is keyed by id as a string, and ids without a key are dropped. With ids [7, 3]
            // and only "3" present, one entry results.
            val collections = ids.mapNotNull {
                data?.getJSONObject(it.toString())
            }.mapNotNull {
                // has_new becomes true only when its value is exactly 1.
                TopicFocusItem.TopicFocusEntry(it.getString("img_url"), it.getString("name"),
                        it.getIntValueOrDefault("has_new", true, 0) == 1, it.getIntValueOrDefault("id", true, 0))
            }
            recentlyModel.dataList = ArrayList(collections)
            recentlyModel.loadState = 0
            recentlyModel.retryState = 0
            when {
                collections.isEmpty() -> {
                    insertHeaderBean(feeds, loadCache)
                }
                else -> {
                    // The recently visited row goes to the front first; the header is then put
                    // above it. This is why the header checks the first element to decide on its
                    // divider.
                    feeds.add(0, recentlyModel)
                    insertHeaderBean(feeds, loadCache)
                }
            }
            if (!loadCache) {
                MmkvUtils.putString(CACHE_RECENTLY, it.toJSONString())
            }
        }, {
            // On failure the list continues to the header stage without a recently visited row.
            insertHeaderBean(feeds, loadCache)
        }).into(compositeDisposable())
    }

    /**
     * Second stage: turns each config list entry into a group item and inserts the groups into the
     * feeds at location.
     */
    private fun loadConfigItems(feeds: MutableList<Any>, loadCache: Boolean, location: Int) {
        (if (loadCache) {
            if (MmkvUtils.getString(CACHE_CONFIG).isNullOrBlank()) {
                Observable.empty()
            } else {
                Observable.just(JSON.parseObject(MmkvUtils.getString(CACHE_CONFIG)))
            }
        } else {
            homeService.collectionDiscoverConfig(emptyJSON())
        })
                .compose(ApiResultTransformer(true))
                .subscribe({
                    // An entry without collections becomes a group with an empty child list; a
                    // missing list yields no groups.
                    val parent = it.getJSONObject("data")?.getJSONObjectArray("list")?.mapNotNull { item ->
                        val childList = item.getJSONObjectArray("collections")?.mapNotNull { child ->
                            TopicConfigItem.ChildItem(child.getString("name"),
                                    child.getIntValueOrDefault("id", true, 0),
                                    child.getString("img_url"), child.getString("join_count_str"),
                                    child.getIntValue("is_follow"))
                        }
                        TopicConfigItem(item.getIntValue("id"), 0, item.getString("title"), "更多",
                                ArrayList(childList ?: emptyList()), true) { }
                    } ?: emptyList()

                    // Insertion happens only when location is inside the list. With 10 feeds and
                    // location 5, the groups sit before the sixth feed; with 3 feeds they are
                    // appended.
                    if (feeds.size > location && location >= 0) {
                        feeds.addAll(location, parent)
                    } else {
                        feeds.addAll(parent)
                    }
                    // The next stage starts before this response is cached.
                    insertRecentlyBean(feeds, loadCache)
                    //如果不是默认缓存，则需要把这个response存到缓存里面
                    if (!loadCache) {
                        MmkvUtils.putString(CACHE_CONFIG, it.toJSONString())
                    }
                }, {
                    // On failure the next stage still runs with the feeds unchanged.
                    insertRecentlyBean(feeds, loadCache)
                }).into(compositeDisposable())
    }

    /**
     * MMKV keys, one for each stage's last network response or value.
     */
    companion object {
        const val CACHE_USER = "CACHE_USER"
        const val CACHE_RECENTLY = "CACHE_RECENTLY"
        const val CACHE_FEEDS = "CACHE_FEEDS"
        const val CACHE_CONFIG = "CACHE_CONFIG"
    }
}
