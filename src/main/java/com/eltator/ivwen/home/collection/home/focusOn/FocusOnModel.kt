/*
 * Builds the subscribed-topics feed in the inherited `items` list from two sources: the user's
 * subscribed topics and a paged list of works from those topics. Each source is fetched through
 * `homeService` or restored from `CacheSpUtils`. `loadCacheData` rebuilds the list from cached
 * JSON. `loadFocusOnTopicInfo` fills `focusOnItem` through `configTopicFocusOnInfo` and, only when
 * topics exist, calls `loadUserFollowedWorkList`, which restarts paging and rebuilds the feed
 * through `configUserFocusOnListData`. `loadMoreUserFollowedWorkList` then appends later pages
 * using `nextCursor`. The list is laid out as `focusOnItem` first, then one "最近更新" header, then
 * content cards and a trailing empty-state or end-of-list item, and each step reports its outcome
 * by posting string keys through `postEvent` or `postData`.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.base.FeedContentItem
import com.eltator.ivwen.home.collection.home.base.RxFeedBaseTrackerModel
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.home.recommend.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.home.recommend.binder.RecentUpdateHeaderItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusItem.TopicFocusEntry
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ArticleBigImageItem
import com.umeng.apm.monitor.ArticleRightImageItem
import com.umeng.apm.monitor.ArticleThreeImageItem
import com.umeng.apm.monitor.CacheSpUtils
import com.umeng.apm.monitor.ShortContentItem
import com.umeng.apm.monitor.SwitchTabEvent
import com.umeng.apm.monitor.optInt
import com.umeng.apm.monitor.optIntOrDefault
import com.umeng.apm.monitor.optJSONArray
import com.umeng.apm.monitor.optString
import org.greenrobot.eventbus.EventBus

class FocusOnModel : RxFeedBaseTrackerModel() {
    /**
     * Paging cursor taken from the response's "next" field; an empty value after a page means
     * there is nothing more to load, and `loadUserFollowedWorkList` resets it to "" so its request
     * always starts from the first page.
     */
    private var nextCursor = ""
    private var isCacheEmpty = false
    /**
     * Raw JSON entries of every followed-works page received since the last successful first-page
     * load; whether it is empty decides if the header is re-added and if the empty state is shown.
     */
    var worksList = arrayListOf<Any>()
    /**
     * Index sent with the "topic:focusOn:doLoadMore" key; it is set to `items.size - 1` just
     * before a page is appended, so with 8 existing items it becomes 7, the last item before the
     * new cards.
     */
    var loadRangeStart = 0
    /**
     * Single instance reused for the lifetime of the model; its `dataList` and `title` are
     * rewritten in place by the load methods, and its callback posts `SwitchTabEvent(1)`.
     */
    val focusOnItem = TopicFocusItem("我订阅的话题", "全部", mutableListOf(), topicFollowed = true, focusOnChange = {
        EventBus.getDefault().post(SwitchTabEvent(1))
    })

    /**
     * Turns each `JSONObject` in `list` into a card appended to `items`, chosen by `works_type`;
     * non-object entries and unmatched types add nothing. Each JSON object is changed in place,
     * gaining `card_test`, `module_id` and `__position__` fields before it is wrapped.
     */
    fun configFeedContentItem(list: JSONArray) {
        val sourceList = items
        loadRangeStart = sourceList.size - 1
        list.forEach { itemData ->
            if (itemData is JSONObject) {
                val moduleId = "关注话题最近更新"
                val worksType = itemData.optInt("works_type", true)
                when (worksType) {
                    WorksType.ShortContent.value() -> {
                        // Short-content cards get style flags plus a `card_test` object of the
                        // form {"short_content": {"new_style": 1, "author_style_switch": 1}}.
                        itemData["split_line"] = 1
                        itemData["new_style"] = 1
                        val aInfo: JSONObject = JSONObject()
                        val aTest: JSONObject = JSONObject()
                        aTest.put("new_style", 1)
                        aTest.put("author_style_switch", 1)
                        aInfo.put("short_content", aTest)
                        itemData["card_test"] = aInfo
                        itemData["module_id"] = "关注话题最近更新"
                        // The position is the list size minus 2, floored at 0, taken before this
                        // card is added, so successive cards get increasing positions; with 5
                        // items it is 3, and with 1 item it is 0.
                        val size = if (sourceList.size - 2 >= 0) sourceList.size - 2 else 0
                        itemData["__position__"] = size
                        sourceList.add(ShortContentItem(itemData, moduleId))
                    }
                    WorksType.Article.value() -> {
                        // 相关实验埋点字段生成
                        val aInfo: JSONObject = JSONObject()
                        val aTest: JSONObject = JSONObject()
                        aTest.put("author_style_switch", 1)
                        aInfo.put("article", aTest)
                        itemData["card_test"] = aInfo
                        itemData["module_id"] = "关注话题最近更新"
                        val position = if (sourceList.size - 2 >= 0) sourceList.size - 2 else 0
                        itemData["__position__"] = position
                        // The `style_type` lookup is given 0 as its default; style 0 and any value
                        // other than 1 to 4 match no branch below, so such an article adds no
                        // card.
                        val styleType = itemData.optIntOrDefault("style_type", true, 0)
                        val articleInfo = itemData.getJSONObject("article")
                        // This stays null when the item has no "article" object; for style 2 a
                        // null count is not equal to 0, so the right-image card is chosen.
                        var imageCount: Int? = articleInfo?.getIntValue("image_count")
                        // Styles 1 and 3 map to the big-image card and 4 maps to the three-image
                        // card; 2 falls back to big-image only when the count is exactly 0.
                        when (styleType) {
                            1 -> {
                                sourceList.add(ArticleBigImageItem(itemData, moduleId))
                            }
                            2 -> {
                                // 无图时与样式 1 相同
                                if (imageCount == 0) {
                                    sourceList.add(ArticleBigImageItem(itemData, moduleId))
                                } else {
                                    sourceList.add(ArticleRightImageItem(itemData, moduleId))
                                }
                            }
                            3 -> {
                                sourceList.add(ArticleBigImageItem(itemData, moduleId))
                            }
                            4 -> {
                                sourceList.add(ArticleThreeImageItem(itemData, moduleId))
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Consumes one page shaped as {"next", "list"}: it stores the cursor, appends the page's
     * works, then decides which tail item closes the list.
     */
    fun configUserFocusOnListData(json: JSONObject) {
        nextCursor = json.optString("next", true)
        val topics = json.optJSONArray("list", true)
        if (topics != null && topics.isNotEmpty()) {
            // Before the first non-empty page is added, any existing headers are removed and one
            // is appended, so the cards follow exactly one header.
            if (worksList.isEmpty()) {
                val delList = arrayListOf<Any>()
                items.forEach {
                    if (it is RecentUpdateHeaderItem) delList.add(it)
                }
                items.removeAll(delList)
                items.add(RecentUpdateHeaderItem("最近更新"))
            }
            worksList.addAll(topics)
            configFeedContentItem(topics)
        }

        // When no works have arrived in any page so far, every content-type item is removed,
        // leaving `focusOnItem` in place. A header and the "no new content" state are then
        // appended, and the no-more key is posted.
        if (worksList.isEmpty()) {
            if (items.size > 0) {
                items.removeAll(items.filter {
                    it is FeedContentItem
                            || it is RecentUpdateHeaderItem
                            || it is EmptyStateItem
                            || it is EndOfListItem
                })
            }
            items.add(RecentUpdateHeaderItem("最近更新"))
            // 添加没有内容布局
            items.add(
                EmptyStateItem(
                    "订阅的话题暂无新内容",
                    "1",
                    R.drawable.img_focus_find_more_topic,
                    "去发现更多话题",
                    {
                        EventBus.getDefault().post(SwitchTabEvent(1))
                    })
            )
            postEvent("topic:focusOn:no:more")
        } else {
            // When works exist and the cursor is empty, an end marker is added. An empty page that
            // arrives while the cursor is non-empty adds nothing here.
            if (nextCursor.isEmpty()) {
                items.add(EndOfListItem("没有更多内容了", needDivider = true))
                postEvent("topic:focusOn:no:more")
            }
        }
    }

    /**
     * Shows cached data before any network result. The default user gets only an empty
     * `focusOnItem`. Otherwise the two cached JSON strings decide between an empty list, a
     * topic-only layout, or topics followed by cached works.
     */
    fun loadCacheData(netError: Boolean = false, isFirstLoad: Boolean = false) {
        val accountPrefs = AccountSpUtils.getInstance()
        if (accountPrefs.isDefaultUser) {
            items.clear()
            focusOnItem.dataList.clear()
            focusOnItem.title = "我订阅的话题"
            items.add(focusOnItem)
            postEvent("topic:focusOn:doPullRefresh")
            return
        }
        items.clear()
        var topics = ""
        var focusOnList = ""
        // A read failure is only logged; both strings then stay empty, and the code takes the same
        // path as having no cache.
        try {
            topics = CacheSpUtils.getString("topicUserFocusOnInfoData", "") ?: ""
            focusOnList = CacheSpUtils.getString(
                "topicFocusOnData",
                ""
            ) ?: ""
        } catch (e: Exception) {
            AppLogger.logDebug2("获取缓存异常", e.message)
        }
        items.clear()
        focusOnItem.dataList.clear()
        focusOnItem.title = "我订阅的话题"
        // With no cached topics, `items` is left empty and only a refresh is posted.
        if (focusOnList.isEmpty()) {
            isCacheEmpty = true
            AppLogger.logError("话题关注列表数据", "空")
            postEvent("topic:focusOn:doPullRefresh")
        } else {
            // `isCache` is left at false here, so a non-empty topic list parsed from the cache is
            // written back to the same cache key.
            configTopicFocusOnInfo(JSON.parseObject(focusOnList))
            items.add(focusOnItem)
            if (focusOnItem.dataList.isNotEmpty()) {
                val delList = arrayListOf<Any>()
                items.forEach {
                    if (it is RecentUpdateHeaderItem) delList.add(it)
                }
                items.removeAll(delList)
                items.add(RecentUpdateHeaderItem("最近更新"))
                // 添加网络故障
                if (netError) {
                    items.add(
                        EmptyStateItem("网络出了点小故障", action = {
                            postEvent("topic:focusOn:reload")
                        })
                    )
                }
                // The cached string is the raw "data" object stored by `loadUserFollowedWorkList`,
                // so it parses into the {"next", "list"} shape that `configUserFocusOnListData`
                // expects.
                if (topics.isNotEmpty()) {
                    configUserFocusOnListData(JSON.parseObject(topics))
                } else {
                    if (!netError) {
                        items.add(
                            EmptyStateItem(
                                "订阅的话题暂无新内容",
                                "1",
                                R.drawable.img_focus_find_more_topic,
                                "去发现更多话题",
                                {
                                    EventBus.getDefault().post(SwitchTabEvent(1))
                                })
                        )
                        postEvent("topic:focusOn:no:more")
                    }
                }
            } else {
                val delList = arrayListOf<Any>()
                items.forEach {
                    if (it is RecentUpdateHeaderItem) delList.add(it)
                }
                items.removeAll(delList)
                items.add(RecentUpdateHeaderItem("最近更新"))
                items.add(
                    EmptyStateItem(
                        "订阅话题的内容会出现在这里",
                        "1",
                        R.drawable.img_focus_find_more_topic,
                        "去发现更多话题",
                        {
                            EventBus.getDefault().post(SwitchTabEvent(1))
                        })
                )
                postEvent("topic:focusOn:no:more")
            }
            AppLogger.logError("话题关注列表数据", "不空")
            postEvent("topic:focusOn:doPullRefresh")
        }
        // The reload key is posted in addition to whatever was posted above, after the cached
        // content has been laid out.
        if (isFirstLoad) {
            postEvent("topic:focusOn:reload")
        }
    }

    /**
     * Fetches the user's subscribed topics. The default user gets only an empty `focusOnItem` and
     * no request.
     */
    fun loadFocusOnTopicInfo() {
        val accountPrefs = AccountSpUtils.getInstance()
        if (accountPrefs.isDefaultUser) {
            items.clear()
            focusOnItem.dataList.clear()
            focusOnItem.title = "我订阅的话题"
            items.add(focusOnItem)
            postEvent("topic:focusOn:doPullRefresh")
            return
        }
        homeService.fetchFocusOnTopicInfo(JSONObject()).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                val code = data.optInt("code", true)
                // Only code 1000 updates anything. Other codes leave items untouched and
                // dispatch no action.
                if (code == 1000) {
                    configTopicFocusOnInfo(data)
                    // An empty list gets `focusOnItem` appended. Otherwise slot 0 is overwritten,
                    // on the layout rule that `focusOnItem` always heads `items`.
                    if (items.isEmpty()) {
                        items.add(focusOnItem)
                    } else {
                        items[0] = focusOnItem
                    }
                    // With topics present, the works list is fetched next. Without topics, content
                    // items are cleared and the "content will appear here" state is shown with
                    // both the no-more and refresh keys posted.
                    if (focusOnItem.dataList.isNotEmpty()) {
                        loadUserFollowedWorkList()
                    } else {
                        if (items.size > 0) {
                            items.removeAll(items.filter {
                                it is FeedContentItem
                                        || it is RecentUpdateHeaderItem
                                        || it is EmptyStateItem
                                        || it is EndOfListItem
                            })
                        }
                        items.add(RecentUpdateHeaderItem("最近更新"))
                        // 添加没有内容布局
                        items.add(
                            EmptyStateItem(
                                "订阅话题的内容会出现在这里",
                                "1",
                                R.drawable.img_focus_find_more_topic,
                                "去发现更多话题",
                                {
                                    EventBus.getDefault().post(SwitchTabEvent(1))
                                })
                        )
                        postEvent("topic:focusOn:no:more")
                        postEvent("topic:focusOn:doPullRefresh")
                    }
                }
            }

            // With no topics loaded yet, the whole list is replaced by a retry state and the error
            // key is posted. With topics already present, for example from the cache, the works
            // list is still requested and the end key is posted.
            override fun onFailure(e: Int) {
                super.onFailure(e)
                if (focusOnItem.dataList.isEmpty()) {
                    items.clear()
                    items.add(EmptyStateItem("网络出现了点小故障", action = {
                        postEvent("topic:focusOn:reload")
                    }))
                    postEvent("topic:focusOn:error")
                } else {
                    if (focusOnItem.dataList.isNotEmpty()) {
                        loadUserFollowedWorkList()
                    } else {
                        ErrorToast.showToastMessage("网络断开，请检查后重试")
                    }
                    postEvent("topic:focusOn:end")
                }
            }

            // Handles a thrown exception exactly as a failure code, using the same branches and
            // keys.
            override fun onException(throwable: Throwable) {
                super.onException(throwable)
                if (focusOnItem.dataList.isEmpty()) {
                    items.clear()
                    items.add(EmptyStateItem("网络出现了点小故障", action = {
                        postEvent("topic:focusOn:reload")
                    }))
                    postEvent("topic:focusOn:error")
                } else {
                    if (focusOnItem.dataList.isNotEmpty()) {
                        loadUserFollowedWorkList()
                    } else {
                        ErrorToast.showToastMessage("网络断开，请检查后重试")
                    }
                    postEvent("topic:focusOn:end")
                }
            }
        })
    }

    /**
     * Loads the first page of works, 10 per page, and only when topics exist; otherwise it just
     * posts the end key.
     */
    fun loadUserFollowedWorkList() {
        if (focusOnItem.dataList.isEmpty()) {
            postEvent("topic:focusOn:end")
            return
        }
        nextCursor = ""
        val req = JSONObject()
        req["next"] = nextCursor
        req["page_limit"] = 10
        homeService.fetchUserFollowedWorkList(req).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                val code = data.optInt("code", true)
                if (code == 1000) {
                    // On success, previous works and all content items are dropped before the page
                    // is applied, so a refresh replaces the feed rather than appending to it.
                    worksList.clear()
                    if (items.size > 0) {
                        items.removeAll(items.filter {
                            it is FeedContentItem
                                    || it is RecentUpdateHeaderItem
                                    || it is EmptyStateItem
                                    || it is EndOfListItem
                        })
                    }
                    val userData = data.getJSONObject("data")
                    configUserFocusOnListData(userData)
                    if (worksList.isNotEmpty()) {
                        // Only a page that produced works is cached, and it is stored as the raw
                        // "data" string that `loadCacheData` later parses.
                        CacheSpUtils.putString("topicUserFocusOnInfoData", data.getString("data"))
                    }
                }
                // The refresh key is posted for every response code, including codes other than
                // 1000 that change nothing.
                postEvent("topic:focusOn:doPullRefresh")
            }

            // With fewer than 2 items, typically only `focusOnItem`, a header and retry state are
            // added. With more items, the current content stays and only a toast is shown. An
            // empty list gets the toast and the end key.
            override fun onFailure(e: Int) {
                super.onFailure(e)
                if (items.isNotEmpty()) {
                    if (items.size < 2) {
                        items.add(RecentUpdateHeaderItem("最近更新"))
                        items.add(EmptyStateItem("网络出了点小故障", "1", action = {
                            postEvent("topic:focusOn:reload")
                        }))
                    } else {
                        ErrorToast.showToastMessage("网络断开，请检查后重试")
                    }
                    postEvent("topic:focusOn:doPullRefresh")
                } else {
                    ErrorToast.showToastMessage("网络断开，请检查后重试")
                    postEvent("topic:focusOn:end")
                }
            }

            // Mirrors `onFailure` for thrown exceptions.
            override fun onException(throwable: Throwable) {
                super.onException(throwable)
                if (items.isNotEmpty()) {
                    if (items.size < 2) {
                        items.add(RecentUpdateHeaderItem("最近更新"))
                        items.add(EmptyStateItem("网络出了点小故障", "1", action = {
                            postEvent("topic:focusOn:reload")
                        }))
                    } else {
                        ErrorToast.showToastMessage("网络断开，请检查后重试")
                    }
                    postEvent("topic:focusOn:doPullRefresh")
                } else {
                    ErrorToast.showToastMessage("网络断开，请检查后重试")
                    postEvent("topic:focusOn:end")
                }
            }
        })
    }

    /**
     * Requests the page after `nextCursor` without clearing anything, so
     * `configUserFocusOnListData` appends to the existing cards.
     */
    fun loadMoreUserFollowedWorkList() {
        val req = JSONObject()
        req["next"] = nextCursor
        req["page_limit"] = 10
        homeService.fetchUserFollowedWorkList(req).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                val code = data.optInt("code", true)
                if (code == 1000) {
                    val userData = data.getJSONObject("data")
                    configUserFocusOnListData(userData)
                }
                // Posted for every response code; when no non-empty page was appended,
                // `loadRangeStart` still holds the value from the last appended page.
                postData("topic:focusOn:doLoadMore", loadRangeStart)
            }

            // The load-more key is posted before the toast on failure, so the caller can end its
            // loading state whatever the outcome.
            override fun onFailure(e: Int) {
                super.onFailure(e)
                postData("topic:focusOn:doLoadMore", loadRangeStart)
                ErrorToast.showToastMessage("网络断开，请检查后重试")
            }

            override fun onException(throwable: Throwable) {
                super.onException(throwable)
                postData("topic:focusOn:doLoadMore", loadRangeStart)
                ErrorToast.showToastMessage("网络断开，请检查后重试")
            }
        })
    }

    /**
     * Reads {"data": {"total", "list"}} into `focusOnItem`. When "data" is missing, `dataList` is
     * not cleared and keeps its previous entries.
     */
    fun configTopicFocusOnInfo(json: JSONObject, isCache: Boolean = false) {
        if (json.containsKey("data")) {
            json.getJSONObject("data")?.apply {
                focusOnItem.dataList.clear()
                focusOnItem.title = "我订阅的话题"
                val total = this.optInt("total", true)//话题总个数
                val list = this.getJSONArray("list")
                if (list != null) {
                    list.forEach {
                        // Non-object entries are skipped. An entry is marked new only when
                        // `has_new` equals 1, and a missing id is given 0 as its default.
                        if (it is JSONObject) {
                            focusOnItem.dataList.add(
                                TopicFocusEntry(
                                    it.getString("img_url"),
                                    it.getString("name"),
                                    it.optIntOrDefault("has_new", true, 0) == 1,
                                    it.optIntOrDefault("id", true, 0)
                                )
                            )
                        }
                    }
                    // The count is appended only for a positive total, so a total of 12 gives
                    // "我订阅的话题 (12)".
                    if (total > 0) {
                        focusOnItem.title = "我订阅的话题" + " ($total)"
                    } else {
                        focusOnItem.title = "我订阅的话题"
                    }
                    // With more than 10 topics, a "more" entry carrying the total is appended
                    // after the real entries; a total of 12 adds it and a total of 10 does not.
                    if (total > 10) {
                        focusOnItem.dataList.add(
                            TopicFocusEntry(
                                isMoreBtn = true,
                                topicTotal = total
                            )
                        )
                    }
                }
            }
        }
        // Only a non-empty topic list is cached. `isCache` only suppresses this write, and both
        // calls in this class leave it false.
        if (focusOnItem.dataList.isNotEmpty() && !isCache) {
            CacheSpUtils.putString("topicFocusOnData", json.toJSONString())
        }
        // The scroll-reset flag is set on every call, including calls whose JSON had no "data".
        focusOnItem.needsScrollReset = true
    }
}
