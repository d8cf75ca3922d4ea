/*
 * Sets up a paged talk-detail list once the host passes in its MPDataList. It hands the list's
 * refresh layout and RecyclerView to the controller, then binds the cards and adds a scroll
 * listener and a spacing decoration. All of the list's named events go through one doUpdate
 * handler: refresh and load-more events switch the load-more flag and send tracking JSON, and the
 * end of a refresh reports which items are visible. The two vote tab events change parent.tabName
 * before they refresh. Most view changes are queued with post instead of being applied inside the
 * event callback, and bind runs last, with a page label taken from listType.
 */
package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.logic.HomeTalkModel.HomeTalkDetailModel.AdapterModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.mpui.CollectionBrowseReporter
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * 话题详情列表的 MPDataList 初始化：绑定列表、注册事件处理与埋点。
 */
internal class SetupViewLambda(
    private val controller: HomeTalkDetailController,
) : (MPDataList<JSONArray, JSONObject, AdapterModel>) -> Unit {

    /**
     * invoke only delegates to the extension, so the body can use refreshLayout, recyclerView,
     * adapterModel and adapter without a receiver prefix.
     */
    override fun invoke(dataList: MPDataList<JSONArray, JSONObject, AdapterModel>) {
        dataList.setupView()
    }

    private fun MPDataList<JSONArray, JSONObject, AdapterModel>.setupView() {
        // The controller gets these view references before any listener or event handler is
        // registered below.
        controller.listLayout = refreshLayout
        controller.list = recyclerView

        refreshLayout.setBackgroundResource(R.color.activity_bg_white)
        FeedCardBinder.bind(recyclerView, adapterModel.items)
        // The listener is given both the controller and this list.
        recyclerView.addOnScrollListener(ExposureScrollListener(controller, this))
        recyclerView.addItemDecoration(ListSpacingDecoration())

        // 通过 MPDataList 的事件分发统一处理刷新、加载更多与投票切换
        doUpdate { sender, propertyName ->
            when (propertyName) {
                "MPDataList:event:doPullRefresh:start" -> {
                    // Turns load-more back on at the start of each pull refresh, which undoes an
                    // earlier noMore event.
                    refreshLayout.post {
                        refreshLayout.setLoadMoreEnabled(true)
                        setHasMore(true)
                    }
                    // The top-refresh event is tracked only when the layout already reports that
                    // it is refreshing. listType 0 and 1 map to their own labels, and every other
                    // value, 3 included, maps to the vote label.
                    if (refreshLayout.isRefreshing()) {
                        GrowthEventTracker.a().a("refresh", "rec", JSONObject().apply {
                            put("channel", "话题")
                            val channel = when (adapterModel.parent.listType) {
                                0 -> "最新"
                                1 -> "热门"
                                else -> "投票"
                            }

                            put("sub_channel", channel)
                            put("type", "顶部刷新")
                        }.toJSONString())
                    }
                }

                "MPDataList:event:doPullRefresh" -> {
                    refreshLayout.post {
                        refreshLayout.setRefreshing(false)
                    }
                    // Reading positions is deferred with post, so it happens after this handler
                    // returns. If the layout manager is not a LinearLayoutManager, the runnable
                    // exits without tracing anything.
                    recyclerView.post {
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        controller.cardCommentsExposureTrace(firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition)
                        controller.voteExposureTrace(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
                        // For example, first 2 and last 5 give a count of 4. When no item is
                        // completely visible, both positions are -1 and the count is 1, so only
                        // the >= 0 checks skip that case.
                        val exposureItemCount = lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1
                        if (exposureItemCount > 0 && (adapterModel.parent.listType == 3) && firstCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= 0) {
                            // 收集完整可见的作品，格式为 "mask_id_works_type"
                            val works = ArrayList<String>()
                            for (index in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                                // Skips adapter positions past the end of items, so getItem is
                                // never called out of range.
                                if (index >= adapterModel.items.size) {
                                    continue
                                }
                                val obj = adapterModel.getItem(index)
                                val maskId = obj.getString("mask_id")
                                val worksType = obj.getString("works_type")
                                // Items missing either field are dropped, so works can be shorter
                                // than the visible count, or even empty.
                                if (maskId.isNullOrBlank() || worksType.isNullOrBlank()) {
                                    continue
                                }
                                works += "${maskId}_$worksType"
                            }

                            // The reporter receives a new ArrayList copied from works.
                            CollectionBrowseReporter.report(activity, adapterModel.parent.collectionId, ArrayList(works))
                        }
                    }
                }

                "MPDataList:event:refreshItem" ->
                    (sender as? Int)?.takeIf { it >= 0 }?.let {
                        // Only a non-negative Int position triggers a change; any other sender is
                        // ignored.
                        adapter.notifyItemChanged(it)
                    }

                "MPDataList:event:noMore" ->
                    refreshLayout.post {
                        // Load-more stays off until the next pull-refresh start turns it on again.
                        refreshLayout.setLoadMoreEnabled(false)
                        setHasMore(false)
                    }

                "collection:vote:refresh:mine" -> {
                    refreshLayout.post {
                        // tabName is written before setRefreshing(true) inside the same posted
                        // runnable, so anything the refresh triggers already sees the new tab.
                        adapterModel.parent.tabName = "mine"
                        refreshLayout.setRefreshing(true)
                    }

                    // The click payload carries the talk id and the tab label and is sent as a
                    // JSON string.
                    val params = SafeJsonGetters.a(
                        "type" to "click",
                        "talk_id" to adapterModel.parent.collectionId,
                        "channel" to "我参与的",
                    )
                    GrowthEventTracker.a().a("talk_detail_channel", "talk_detail_channel_act", params.toJSONString())
                }

                "collection:vote:refresh:rank" -> {
                    refreshLayout.post {
                        adapterModel.parent.tabName = "rank"
                        when (adapterModel.parent.voteState) {
                            // While voteState is Coming, the rank tab skips the refresh: it clears
                            // items and redraws the whole adapter, so the list shows empty.
                            CollectionVoteState.Coming -> { adapterModel.items.clear(); adapter.notifyDataSetChanged() }
                            else -> refreshLayout.setRefreshing(true)
                        }
                    }

                    val params = SafeJsonGetters.a(
                        "type" to "click",
                        "talk_id" to adapterModel.parent.collectionId,
                        "channel" to "排行榜",
                    )
                    GrowthEventTracker.a().a("talk_detail_channel", "talk_detail_channel_act", params.toJSONString())
                }

                "MPDataList:event:doLoadMore:start" ->
                    GrowthEventTracker.a().a("refresh", "rec", JSONObject().apply {
                        put("channel", "话题")
                        val channel = when (adapterModel.parent.listType) {
                            0 -> "最新"
                            1 -> "推荐"
                            else -> "投票"
                        }

                        put("sub_channel", channel)
                        put("type", "底部刷新")
                    }.toJSONString())
            }
        }

        // 绑定列表数据源与埋点页面信息
        // Read once here, so the page label below doesn't follow later tab changes; the vote-talk
        // check is passed as a lambda and is evaluated again on each call.
        val tabIndex = adapterModel.parent.listType
        // The page label uses the tabIndex read above. For example, tabIndex 0 gives the first
        // label, and 3 or any other value gives the last one.
        bind(
            { (adapterModel.parent.listType == 3) },
            adapterModel.items,
            when (tabIndex) {
                0 -> "话题（最新）"
                1 -> "话题（推荐）"
                else -> "话题（精选）"
            },
            "talk_detail",
            true,
            true,
            false,
        )
    }
}
