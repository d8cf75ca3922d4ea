/*
 * Builds a screen from an empty-state view laid over a paged list that is backed by the controller
 * model's adapter model. The empty view watches the list's pull-refresh event and shows itself
 * only when the refreshed items are empty, choosing a video or article illustration from the
 * model's works type. The list makes feed card controllers tagged with collect metadata and
 * adjusts its refresh state on no-more and load events.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.logic.MineFavModel
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.umeng.apm.monitor.ViewMetrics
import kotlin.collections.arrayListOf

internal class BuildLayout(
    private val controller: MineFavController,
    private val activity: FragmentActivity
) : (MPLayout) -> Unit {
    override operator fun invoke(layout: MPLayout) {
        layout.display {
            // Starts hidden, so nothing covers the list until a refresh has finished with zero
            // items.
            val emptyView = MPView(activity, R.layout.mine_fav_empty_view) {
                setVisible(false)
                // Only the pull-refresh event is handled here; every other property name is
                // ignored.
                doUpdate { sender, propertyName ->
                    if (propertyName == "MPDataList:event:doPullRefresh") {
                        // Show the empty overlay only when the refreshed list has no items.
                        val empty = controller.model.adapterModel.items.size == 0
                        // The overlay widget is set up only on the empty path, so it is filled in
                        // again each time a refresh comes back empty.
                        if (empty) {
                            bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                                // As an ARGB int, -1 is opaque white.
                                setBackgroundColor(-1)
                                setPadding(0, 0, 0, ViewMetrics.a(110))
                                init(
                                    icon = if (controller.model.worksType.contains(WorksType.Video.value())) {
                                        R.drawable.home_pic_fav_vide_empty
                                    } else {
                                        R.drawable.img_search_v2_empty_article
                                    },
                                    title = "未收藏任何${controller.model.tabName}")
                                setEmptyState(2)
                            }
                        }
                        // This runs on every refresh, so a view shown earlier is hidden again once
                        // items arrive.
                        setVisible(empty)
                    }
                }
            }
            val dataList: MPDataList<JSONArray, JSONObject, MineFavModel.AdapterModel> = MPDataList(
                activity,
                controller.model.adapterModel,
                arrayListOf<() -> ViewController>(
                    {
                        // The single factory makes a new card controller on each call, and each
                        // card gets its own metadata object.
                        FeedCardControllerNew(
                            activity,
                            controller,
                            JSONObject().apply {
                                put("member_source", "content_card")
                                put("fragment_type", "collect")
                            }
                        )
                    }
                ),
                {
                    doUpdate { sender, propertyName ->
                        when (propertyName) {
                            "MPDataList:event:noMore" -> refreshLayout.post {
                                setLoadMoreEnabled(false)
                                setRefreshing(false)
                            }
                            "HomeFeedCollectionModel:method:load" -> refreshLayout.post {
                                setRefreshing(true)
                                scrollToPosition(0)
                                adapterModel.doPullRefresh()
                            }
                        }
                    }
                    // The binder gets the same items list that the adapter model fills.
                    FeedCardBinder.bind(recyclerView, adapterModel.items)
                    recyclerView.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))
                    if (controller.model.worksType.contains(WorksType.ShortContent.value())) {
                        // Extra binding with exposure tracking happens only when the works type
                        // includes ShortContent.
                        bind(
                            { true },
                            controller.model.worksType,
                            "收藏动态",
                            "mine_like",
                            false,
                            true,
                            true,
                            trackExposure = true,
                            title = controller.model.tabName
                        )
                    }
                },
                true,
                enableLoadMore = true
            )
            // The empty view is passed with the list, so when it is visible it covers the list.
            MPOverlay(activity, emptyView, dataList)
        }
    }
}
