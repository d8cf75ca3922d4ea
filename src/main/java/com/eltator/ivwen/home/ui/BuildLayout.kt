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
import com.umeng.apm.monitor.auc
import kotlin.collections.arrayListOf

internal class BuildLayout(
    private val controller: MineFavController,
    private val activity: FragmentActivity
) : (MPLayout) -> Unit {
    override operator fun invoke(layout: MPLayout) {
        layout.setBuilder {
            val emptyView = MPView(activity, R.layout.mine_fav_empty_view) {
                // Starts flagged as having no content until the first pull refresh re-evaluates
                // it.
                setNoContent(true)
                // Only the pull-refresh event updates the empty state. Other property events are
                // ignored.
                setEmptyBuilder { sender, propertyName ->
                    if (propertyName == "MPDataList:event:doPullRefresh") {
                        // Show the empty overlay only when the refreshed list has no items.
                        val empty = controller.model.listModel.items.size == 0
                        if (empty) {
                            setEmptyView(R.id.home_feed_card_overlay) {
                                // -1 is the ARGB int for opaque white.
                                setBackgroundColor(-1)
                                setPadding(0, 0, 0, auc.a(110))
                                config(
                                    image = if (controller.model.worksTypeValues.contains(WorksType.Video.value())) {
                                        R.drawable.home_pic_fav_vide_empty
                                    } else {
                                        R.drawable.img_search_v2_empty_article
                                    },
                                    text = "未收藏任何${controller.model.typeTitle}")
                                update(2)
                            }
                        }
                        // Runs on every pull refresh, so a later non-empty result clears the
                        // no-content flag again.
                        setNoContent(!empty)
                    }
                }
            }
            val dataList: MPDataList<JSONArray, JSONObject, MineFavModel.AdapterModel> = MPDataList(
                activity,
                controller.model.listModel,
                arrayListOf<() -> ViewController>(
                    {
                        // Every card uses this one controller type, built with member_source and
                        // fragment_type params for the collect page.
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
                    setEventHandler { sender, propertyName ->
                        when (propertyName) {
                            "MPDataList:event:noMore" -> refreshLayout.post {
                                // Posted to refreshLayout's queue. Once the list reports no more
                                // pages, load-more is turned off and the refresh spinner stopped.
                                refreshLayout.setLoadMoreEnabled(false)
                                setRefreshing(false)
                            }
                            "HomeFeedCollectionModel:method:load" -> refreshLayout.post {
                                setRefreshing(true)
                                // Scroll to the top before reloading so the refreshed first page
                                // is in view.
                                view.scrollToPosition(0)
                                model.doPullRefresh()
                            }
                        }
                    }
                    view.setupFeedList(model.pageName)
                    view.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))
                    // Only lists that include short content get this bind call with exposure
                    // tracking.
                    if (model.params.worksTypes.contains(WorksType.ShortContent)) {
                        bind(
                            { true },
                            model.params.cardType,
                            "收藏动态",
                            "mine_like",
                            false,
                            true,
                            true,
                            trackExposure = true,
                            title = model.pageName
                        )
                    }
                },
                true,
                loadMoreEnabled = true
            )
            MPOverlay(activity, emptyView, dataList)
        }
    }
}
