/*
 * Builds the view controller for the short-content second-level list: an overlay view stacked over
 * a refreshable, load-more feed list. Both layers share the model list from controller.model and
 * react to string-named MPDataList events. The overlay shows a spinner at first and then, after
 * refresh, load-more or no-more events, either shows a retry error view or hides, depending on
 * whether the list is empty. The list layer turns off load-more when there is no more data,
 * scrolls to the top on load-more while controller.isLoad is false, and disables pull-refresh once
 * loading is triggered.
 */
package com.eltator.ivwen.home.shortcontent

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.home.ui.bind
import com.eltator.ivwen.home.ui.bindFeedCards
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.ExposureTrace
import com.umeng.apm.monitor.ViewController

class ShortContentLayoutFactory(
    private val controller: ShortContentSecondController,
    private val activity: FragmentActivity
) :
    (MPLayout) -> ViewController {
    private fun createOverlay(layout1: MPLayout): ViewController {
        return MPOverlay(activity, MPView(activity, R.layout.mine_fav_empty_view) {
            // The overlay starts visible, so the spinner covers the list until the first data
            // event decides otherwise.
            setVisible(true)

            // loading（可见性）
            bindView<MPEmptyView>(id = R.id.home_feed_card_overlay) {
                // Posted to the view's queue, so the spinner starts after the current binding pass
                // instead of inside it.
                post {
                    showLoading()
                }
            }

            // Only these three events change overlay visibility; every other property name leaves
            // it as it is.
            doUpdate { sender, propertyName ->
                when (propertyName) {
                    "MPDataList:event:pullrefresh", "MPDataList:event:noMore", "MPDataList:event:loadmore" -> {
                        var visible: Boolean
                        // The list contents decide the outcome, not the event type. For example,
                        // noMore with 0 items shows the error view, while loadmore with 5 items
                        // hides the overlay.
                        if (controller.model.getListModel().items.isEmpty()) {
                            bindView<MPEmptyView>(id = R.id.home_feed_card_overlay) {

                                init(
                                    R.drawable.img_short_content_list_net_error,
                                    title = "网络出现了点小故障",
                                    buttonText = "刷新重试",
                                    listener = View.OnClickListener {
                                        // Retry reloads through the model and returns to the
                                        // spinner; the overlay stays up until a later event finds
                                        // items.
                                        controller.model.load()
                                        showLoading()
                                    })
                                // Must follow init, whose button colour this replaces.
                                vButton.setTextColor(
                                    activity.resources.getColor(
                                        R.color.color_FF2F92FF
                                    )
                                )
                            }
                            visible = true
                        } else {
                            visible = false
                        }
                        setVisible(visible)
                    }
                }
            }
        }, MPDataList<JSONArray, JSONObject, BaseFeedAdapterModel>(
            activity, controller.model.getListModel(),
            factories = arrayListOf({
                // Each card controller gets its own new config object carrying these two fixed
                // tags.
                val config = JSONObject().apply {
                    put("member_source", "content_card")
                    put("fragment_type", "shortContent")
                }
                FeedCardControllerNew(
                    activity,
                    controller,
                    config
                )
            }), init =
            {
                doUpdate { sender, propertyName ->
                    when (propertyName) {
                        "MPDataList:event:noMore" -> {
                            // Posted so that disabling load-more, clearing the loading state and
                            // refreshing the adapter run together after the current layout pass.
                            refreshLayout.post {
                                refreshLayout.setLoadMoreEnabled(false)
                                setLoading(false)
                                adapterModel.refreshList()
                            }
                        }
                        "MPDataList:event:loadmore" -> {
                            // isLoad is set only inside the 200 ms delayed block, so a second
                            // load-more that arrives before it runs schedules another scroll to
                            // the top.
                            if (!controller.isLoad) {
                                refreshLayout.postDelayed({
                                    recyclerView.scrollToPosition(0)
                                    controller.isLoad = true
                                }, 200)
                            }
                        }
                        "MPDataList:method:load" -> {
                            // Loading shows the busy state and disables pull-refresh; nothing in
                            // this factory turns refresh back on.
                            refreshLayout.post {
                                setLoading(true)
                                refreshLayout.setRefreshEnabled(false)
                            }
                        }
                    }
                }
                //列表卡片绑定
                this.bind(
                    { true },
                    controller.shortContentSecondModel,
                    "说说二级列表页",
                    "ShortContentSecondList",
                    false,
                    true,
                    false
                )

                recyclerView.bindFeedCards(adapterModel.items)
                recyclerView.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))
                MPRecyclerView.setup(recyclerView)
                ExposureTrace.bind(
                    recyclerView,
                    controller.onExposureTraceListener
                )
            }, enableRefresh = true, enableLoadMore = true
        ))
    }

    /**
     * Delegates to createOverlay, so each invocation builds a completely new overlay and list.
     */
    override fun invoke(ctx: MPLayout): ViewController {
        return createOverlay(ctx)
    }
}
