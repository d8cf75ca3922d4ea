package com.eltator.ivwen.home.logic

import android.net.Uri
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.ays
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The home feed of one channel (the recommend channel's list of cards): it pages the cards from
 * the server (feed/list, cursor "next"), keeps them in [items] for the feed view, removes the ones
 * the user says he does not want, and collects what the view reports as shown for the exposure
 * report. It tells its view what happened through "feeds:*" changes: pullrefresh (first page
 * in), loadmore (a page appended; sender [first index, count]), load:nodata, load:error, reload
 * (cards changed in place) and channel_refresh_new (a refresh, for the trackers).
 */
open class FeedModel : AbstractViewModel() {

    lateinit var executors: ModelExecutors
    lateinit var homeService: axz
    lateinit var giftService: ays
    lateinit var cache: MPCache
    lateinit var accountService: MPAccountService

    /** The cards, in the order the server sent them. */
    val items = JSONArray()

    /** Display switches the feed's views read (e.g. "isShowSplitLine"). */
    val params = JSONObject()

    /** Whether the cards hide their close ("not interested") button: the "isCloseHidden" switch of [params]. */
    val isCloseHidden: Boolean
        get() = params.getBooleanValue("isCloseHidden")

    /** The __source__ keys of the link that opened the channel, sent with every page request. */
    var sourceKeyMap: Map<String, String> = emptyMap()

    private var classTag = 9001
    private var classTagName = "全部"
    private var belongClassName = ""
    private var next = ""
    private var hasMore = true
    private var loaded = false
    private var requesting = false
    private var visible = false
    private var loadingMore = false
    private var pendingRefresh = false
    private var refreshType = ""

    private val trackedKeys = HashSet<String>()
    private val articleItems = JSONArray()
    private val videoItems = JSONArray()
    private val activityItems = JSONArray()
    private val adItems = JSONArray()
    private val stayItems = JSONArray()

    fun feeds(): JSONArray = items

    /** Takes the ad card [unionid] out of the feed (a dislike or a report of it) and draws the feed again. */
    open fun pingolinClearById(unionid: String) {
        feeds().removeAll { (it as? JSONObject)?.getString("unionid") == unionid }
        notifyChanged()
    }

    /** Takes every ad card (one that has "ad_p") out of the feed and draws it again. */
    open fun clearAllAd() {
        feeds().removeAll { (it as? JSONObject)?.containsKey("ad_p") == true }
        notifyChanged()
    }

    fun setClassTag(tag: Int) {
        classTag = tag
    }

    fun setClassTagName(name: String) {
        classTagName = name
    }

    fun channelId(): Int = classTag

    fun classTagName(): String = classTagName

    /** The class (e.g. photography) the channel belongs to, passed on to the pages it opens. */
    fun setBelongClassName(name: String) {
        belongClassName = name
    }

    fun belongClassName(): String = belongClassName

    /** Hides the cards' close ("not interested") button: the "isCloseHidden" switch of [params]. */
    fun setCloseHidden(hidden: Boolean) {
        params["isCloseHidden"] = hidden
    }

    /** The "isShowSplitLine" switch of [params]. */
    fun setShowSplitLine(show: Boolean) {
        params["isShowSplitLine"] = show
    }

    fun isLoaded(): Boolean = loaded

    fun setVisibility(visible: Boolean) {
        this.visible = visible
    }

    fun setLoadingMore(loading: Boolean) {
        loadingMore = loading
    }

    /** A refresh was asked for and its first page has not arrived yet. */
    fun isPendingRefresh(): Boolean = pendingRefresh

    /** Shown cards are collected only while the channel is on screen and has cards. */
    fun isReadyForCollect(): Boolean = visible && items.isNotEmpty()

    /** The next request starts from the first page again. */
    fun resetFeedCursor() {
        next = ""
        hasMore = true
    }

    /** Records how the next page is asked for ([type]: pull down, pull up, tab click) and reports the refresh. */
    fun loadFeeds(type: String) {
        refreshType = type
        val report = JSONObject()
        report["channel"] = classTagName
        report["type"] = type
        a("feeds:channel_refresh_new", report)
    }

    /** A refresh of channel [channelName] asked for by [refreshType] (the view shows it refreshing). */
    fun refresh(channelName: String, refreshType: String) {
        classTagName = channelName
        loadFeeds(refreshType)
    }

    /** Loads the first page again. */
    fun refresh() {
        requestFeeds(classTag, 1)
    }

    /** Shows the cards held, or loads the first page when there are none. */
    override fun load() {
        if (items.isEmpty()) refresh() else a("feeds:reload")
    }

    /** The cards were changed in place: the view draws them again. */
    fun notifyChanged() {
        a("feeds:reload")
    }

    /**
     * Asks for a page of channel [channelId]: [mode] 1 is the first page (the cards are replaced),
     * 2 the next one (appended). A page is not asked for while another is on its way, nor past the
     * last one.
     */
    fun requestFeeds(channelId: Int, mode: Int) {
        if (requesting) return
        val first = mode == 1
        if (!first && !hasMore) {
            a("feeds:load:nodata")
            return
        }
        requesting = true
        pendingRefresh = first
        if (first) resetFeedCursor()
        val body = JSONObject()
        body["class_tag"] = channelId
        body["next"] = next
        body["page_limit"] = PAGE_LIMIT
        if (refreshType.isNotEmpty()) body["refresh_type"] = refreshType
        body.putAll(sourceKeyMap)
        homeService.feeds(body)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : ActionHandler(this) {
                override fun onSuccess(t: JSONObject) {
                    requesting = false
                    pendingRefresh = false
                    loaded = true
                    val data = t.getJSONObject("data") ?: t
                    val list = data.getJSONArray("list") ?: JSONArray()
                    next = data.getString("next") ?: ""
                    hasMore = data.getBooleanValue("has_more")
                    if (first) {
                        items.clear()
                        items.addAll(list)
                        a(if (items.isEmpty()) "feeds:load:nodata" else "feeds:pullrefresh")
                    } else if (list.isEmpty()) {
                        a("feeds:load:nodata")
                    } else {
                        val start = items.size
                        items.addAll(list)
                        a("feeds:loadmore", intArrayOf(start, list.size))
                    }
                }

                override fun onFailure(code: Int) {
                    requesting = false
                    pendingRefresh = false
                    super.onFailure(code)
                    a("feeds:load:error", code)
                }

                override fun onException(e: Throwable) {
                    requesting = false
                    pendingRefresh = false
                    super.onException(e)
                    a("feeds:load:error", e)
                }
            })
    }

    /** The route (__path__) of the card's detail link, "" when it has none. */
    fun getPath(data: JSONObject): String {
        return try {
            Uri.parse(data.getString("detail_uri")).getQueryParameter("__path__") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** Drops the article [maskId] from the feed. */
    fun unlikeArticle(maskId: String?) {
        removeWhere { it.getJSONObject("article")?.getString("mask_id") == maskId }
    }

    /** Drops the video [videoId] from the feed. */
    fun videoUnlike(videoId: Int) {
        removeWhere {
            it.getJSONObject("small_video")?.getIntValue("id") == videoId || it.getJSONObject("video")?.getIntValue("id") == videoId
        }
    }

    /** Drops every card of author [authorId]. */
    fun unlikeAuthor(authorId: String?) {
        removeAuthorFeeds(authorId)
    }

    /** Drops every card of the author the user no longer follows. */
    fun unfollowAuthor(authorId: String?) {
        removeAuthorFeeds(authorId)
    }

    fun removeAuthorFeeds(authorId: String?) {
        if (authorId.isNullOrEmpty()) return
        removeWhere { authorOf(it) == authorId }
    }

    private fun authorOf(card: JSONObject): String? {
        card.getJSONObject("author")?.getString("id")?.let { return it }
        for (key in arrayOf("article", "small_video", "short_content", "video")) {
            card.getJSONObject(key)?.getJSONObject("author")?.getString("id")?.let { return it }
        }
        return null
    }

    private fun removeWhere(match: (JSONObject) -> Boolean) {
        val removed = items.removeAll { it is JSONObject && match(it) }
        if (removed) a("feeds:reload")
    }

    // What the view reports as shown: the keys of the cards already reported (in this run, and
    // stored for the channel across runs), and the cards waiting to be reported, by kind.

    fun trackedKeys(): MutableSet<String> = trackedKeys

    fun storedKeys(): String = cache.get(storedKeysName(), String::class.java) ?: ""

    fun storeKeys(keys: String) {
        // only the latest keys are kept: the stored list is a sliding window over what was shown
        cache.put(storedKeysName(), keys.takeLast(STORED_KEYS_MAX))
    }

    private fun storedKeysName() = "feed:$classTag:shown"

    fun articleItems(): JSONArray = articleItems
    fun videoItems(): JSONArray = videoItems
    fun activityItems(): JSONArray = activityItems
    fun adItems(): JSONArray = adItems
    fun stayItems(): JSONArray = stayItems

    /** Reports the cards collected as shown (articles, videos, activities, ads) and clears them. */
    fun flushCollect() {
        val body = JSONObject()
        body["class_tag"] = classTag
        if (articleItems.isNotEmpty()) body["articles"] = JSONArray(ArrayList(articleItems))
        if (videoItems.isNotEmpty()) body["videos"] = JSONArray(ArrayList(videoItems))
        if (activityItems.isNotEmpty()) body["activities"] = JSONArray(ArrayList(activityItems))
        if (adItems.isNotEmpty()) body["ads"] = JSONArray(ArrayList(adItems))
        articleItems.clear()
        videoItems.clear()
        activityItems.clear()
        adItems.clear()
        if (body.size > 1) report(body)
    }

    /** Reports how long the cards collected with a stay time stayed on screen, and clears them. */
    fun flushCache() {
        if (stayItems.isEmpty()) return
        val body = JSONObject()
        body["class_tag"] = classTag
        body["stays"] = JSONArray(ArrayList(stayItems))
        stayItems.clear()
        report(body)
    }

    private fun report(body: JSONObject) {
        homeService.e(body)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : ActionHandler(this) {
                override fun onFailure(code: Int) {
                    // a lost report is not the user's business: no toast
                }
            })
    }

    /** Keeps the cards for the channel, so a later start shows them before the first page comes. */
    fun saveTrackCache() {
        cache.put("feed:$classTag:items", JSONArray(ArrayList(items)))
    }

    companion object {
        const val PAGE_LIMIT = 10
        private const val STORED_KEYS_MAX = 4000
    }
}
