/*
 * Keeps the paged feed of the video channel and handles praise toggling. loadFeeds sends the
 * cursor nextList with a page size of 10. On success it stores the new cursor and hasMore, builds
 * numbered VideoChannelItem rows and either replaces or extends feeds, adding an EndOfListItem
 * when no pages remain. Progress is reported through video:channel:load:start, success and failed
 * events. togglePraise finds a row by its index among VideoChannelItem rows and reports only
 * failures, and every subscription is passed to DisposableCollector.a with compositeDisposable.
 */
package com.eltator.ivwen.home.videochannel

import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.DisposableCollector
import com.umeng.apm.monitor.VideoChannelItem
import com.umeng.apm.monitor.GlobalKvStore
import java.util.UUID

class VideoChannelModel(val tabModel: HomeDiscoverTabModel) : RxViewModel() {
    var isVisible = false
    /**
     * Paging cursor sent as next_list. It is empty for the first page and is replaced by the
     * next_list of each successful response.
     */
    var nextList: String = ""
    var hasMore = true
    /**
     * Holds VideoChannelItem rows mixed with EndOfListItem markers, so indexes here can differ
     * from the praise positions used by togglePraise.
     */
    val feeds = mutableListOf<Any>()

    fun getHomeService(): HomeService =
        MPApplication.getInstance().appComponent().api().a(HomeService::class.java)

    fun loadFeeds(isRefresh: Boolean) {
        // A refresh resets the cursor before the params are built, so the request asks for the
        // first page.
        if (isRefresh) {
            nextList = ""
            hasMore = true
        }
        val sourceParams = GlobalKvStore.a.b("VIDEO_CHANNEL_SOURCE_PARAMS", "")
        val params = SafeJsonGetters.a(
            "size" to 10, "next_list" to nextList
        )
        // A stored source value is added as source_param only when it is not blank.
        if (!sourceParams.isNullOrBlank()) {
            GlobalKvStore.a.a("VIDEO_CHANNEL_SOURCE_PARAMS", null)
            params.put("source_param", sourceParams)
        }
        notifyChanged("video:channel:load:start")
        getHomeService()
            .videoStream(params)
            .compose(ApiResultTransformer(true))
            .subscribe({
                val data = it.getJSONObject("data")
                // A missing next_list becomes an empty cursor and a missing has_more counts as
                // true, so paging continues.
                nextList = data.getString("next_list") ?: ""
                hasMore = data.getBoolean("has_more") ?: true
                // New items are numbered after the VideoChannelItem rows already held, for example ten loaded
                // rows give the next page indexes 10 to 19; a refresh starts again at 0.
                var offset = 0
                if (!isRefresh) {
                    feeds.forEach {
                        if (it is VideoChannelItem) {
                            offset += 1
                        }
                    }
                }
                val list = SafeJsonGetters.f(data, "list")
                // A missing list yields no rows.
                val list1 = list?.mapIndexed { index, jsonObject -> VideoChannelItem(jsonObject, index + offset) }
                    ?: listOf()
                if (isRefresh) {
                    feeds.clear()
                    // A refresh replaces every row, including any earlier end marker.
                    feeds.addAll(list1)
                    if (!hasMore) {
                        feeds.add(EndOfListItem("没有更多小视频了", false))
                    }
                    // duplicate check; the result is not applied to feeds
                    val exists = hashSetOf<String>()
                    val distinctData = feeds.filter {
                        val id = if (it is VideoChannelItem) {
                            "${it.data.getString("content_type")}${it.data.getString("content_mask_id")}"
                        } else {
                            UUID.randomUUID().toString()
                        }
                        return@filter exists.add(id)
                    }
                    notifyChanged("video:channel:load:success")
                } else {
                    feeds.addAll(list1)
                    if (!hasMore) {
                        feeds.add(EndOfListItem("没有更多小视频了", false))
                    }
                    // duplicate check; the result is not applied to feeds
                    val exists = hashSetOf<String>()
                    val distinctData = feeds.filter {
                        val id = if (it is VideoChannelItem) {
                            "${it.data.getString("content_type")}${it.data.getString("content_mask_id")}"
                        } else {
                            UUID.randomUUID().toString()
                        }
                        return@filter exists.add(id)
                    }
                    // Load-more passes the number of appended rows. For example, ten items on the
                    // last page give 11 once the end marker is counted.
                    notifyChangedWith("video:channel:load:success", list1.size + if (hasMore) 0 else 1)
                }
            }, {
                // The error is forwarded as the event payload, and feeds and the cursor stay
                // unchanged.
                notifyChangedWith("video:channel:load:failed", it)
            }).let { DisposableCollector.a(it, compositeDisposable) }
    }

    /**
     * The position counts VideoChannelItem rows only and skips end-of-list rows; a position out of range
     * returns without a request.
     */
    fun togglePraise(position: Int) {
        val item = feeds.mapNotNull { if (it is VideoChannelItem) it else null }
            .getOrNull(position) ?: return
        SafeJsonGetters.a(
            "mask_id" to item.data.getString("content_mask_id"),
            "works_type" to item.data.getIntValue("content_type")
        ).let { params ->
            if (!item.isPraised) {
                // The request sent depends on the row's current isPraised value. Success emits no
                // event.
                getHomeService().O(params)
            } else {
                getHomeService().N(params)
            }
        }
            .compose(ApiResultTransformer(true))
            .subscribe({
            }, {
                // The failure event carries the position that was passed in.
                notifyChangedWith("video:channel:praised:failed", position)
            })
            .let { DisposableCollector.a(it, compositeDisposable) }
    }
}
