/*
 * Loads paged collection lists for the channel screen and reports each outcome to the view through
 * notifyPropertyChanged string keys. The activity must set channelId, viewType and channelTitle
 * before use, because reading a lateinit field that is still unset throws. The following view
 * pages with the server's next cursor, and other views page with a page counter. loadData resets
 * or advances this state and rolls it back when a load-more fails.
 */
package com.eltator.ivwen.home.collection.home.channel

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.addTo
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.axz

/**
 * Collection栏目ViewModel
 */
class CollectionChannelViewModel : RxViewModel() {

    /**
     * Page counter for non-following views: 0 on refresh, then incremented on each load-more.
     */
    private var page = 0
    lateinit var channelId: String //话题id
    var viewType = "1"//0全部订阅，1运营话题
    /**
     * Cursor for the following view. It is cleared on refresh and replaced after every successful
     * response.
     */
    var next = ""
    lateinit var channelTitle: String //标题

    val api by lazy {
        MPApplication.appComponent().api().a(axz::class.java)
    }

    val isMyFollowingViewType: Boolean
        get() = viewType == "0"


    fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
            next = ""
        } else {
            page++
        }
        // A non-numeric channelId such as "abc" is sent as card_id 0.
        val params = if (isMyFollowingViewType) SafeJsonGetters.a("next" to next)
        else SafeJsonGetters.a("page" to page, "card_id" to (channelId.toIntOrNull() ?: 0))

        val followObservable = if (isMyFollowingViewType) api.az(params)
        else api.at(params)

        // The subscription is added to disposables, so the model's cleanup can stop it.
        followObservable.compose(ApiResultTransformer(true))
            .subscribe(
                { data: JSONObject ->
                    val list = data.getJSONObject("data")?.getJSONArray(if (isMyFollowingViewType) "list" else "collections")
                            ?.filterIsInstance<JSONObject>() ?: emptyList()
                    // Source label stored in each feed item: a fixed label for the following view,
                    // otherwise the channel id.
                    val from = when (viewType) {
                        "0" -> "我关注的" //关注
                        else -> channelId
                    }
                    val feedItems = list.mapIndexed({ index, jsonObject -> CollectionFeedItem(jsonObject, index, from) }).toMutableList<Any>()
                    next = data.getJSONObject("data")?.getString("next") ?: ""
                    // The following view ends when the server returns a blank next. Other views
                    // end when a page comes back with no items.
                    val hasfinish = if (isMyFollowingViewType) next.isBlank() else feedItems.isEmpty()
                    if (hasfinish) {//没有更多内容
                        feedItems.add(EndOfListItem("没有更多内容了", true))
                    }

                    if (isRefresh) {//下拉刷新
                        // This also holds for an empty list: zero items plus only the end marker
                        // counts as empty. In the following view, an empty page with a non-blank
                        // next still reports empty, because all() on an empty list is true.
                        if (feedItems.all { it is EndOfListItem }) {//无数据
                            notifyPropertyChanged("collection:channel:list:empty")
                        } else {
                            notifyPropertyChanged("collection:channel:list:refresh", feedItems)
                        }
                    } else {//上拉加载更多
                        notifyPropertyChanged("collection:channel:list:loadmore", feedItems)
                    }
                    if (hasfinish) {//没有更多内容
                        notifyPropertyChanged("collection:channel:list:nomore")
                    }
                },
                {
                    // A failed load-more undoes the increment, so the next attempt asks for the
                    // same page again.
                    if (!isRefresh) page--
                    notifyPropertyChanged("collection:channel:list:failed", it)
                })
            .addTo(disposables)
    }

    /**
     * 红点刷新
     */
    fun refreshRed(collectionId: Int) {
        notifyPropertyChanged("collection:channel:list:refresh:red", collectionId)
    }

    /**
     * 更新关注/取关状态
     */
    fun refreshFollow(collectionId: Int, isFollow: Int) {
        // Packs the id and flag into one JSON object, because notifyPropertyChanged sends a single
        // payload.
        var data = JSONObject()
        data.put("collection_id", collectionId)
        data.put("is_follow", isFollow)
        notifyPropertyChanged("collection:channel:list:refresh:follow", data)
    }
}
