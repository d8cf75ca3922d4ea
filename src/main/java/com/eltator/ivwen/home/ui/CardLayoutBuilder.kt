/*
 * Builds the feed card screen for an MPLayout: an overlay view on top of a paged data list backed
 * by the controller's adapterModel. All inputs come from the shared LayoutConfigurer. Its activity
 * and controller are read each time invoke runs, so a later call picks up their current values.
 * The list gets two item factories in a fixed order, plus an init block that colours the recycler
 * view, attaches listeners and binders, and binds tracking values.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.OneArgFunction

class CardLayoutBuilder(
    val layoutConfigurer: LayoutConfigurer,
) : OneArgFunction<MPLayout, ViewController> {
    override fun invoke(
        self: MPLayout,
    ): ViewController = MPOverlay(
        layoutConfigurer.activity,
        MPView(layoutConfigurer.activity, R.layout.home_feed_card_overlay, SetupListViewAction(this)),
        MPDataList(layoutConfigurer.activity, layoutConfigurer.controller.model.adapterModel,
            factories = arrayListOf(
                { MPView(layoutConfigurer.activity, R.layout.home_feed_card_publish_list, {}) },
                {
                    // Each run of this factory builds a new JSONObject, so isAnother is read when
                    // the item is created, not when the builder is constructed.
                    FeedCardControllerNew(
                        layoutConfigurer.activity,
                        layoutConfigurer.controller,
                        JSONObject().apply {
                            this["member_source"] = "content_card"
                            this["isAnother"] = layoutConfigurer.controller.model.isAnother
                            this["fragment_type"] = "dynamic"
                        },
                    )
                },
            ), init = {
                this.recyclerView.setBackgroundColor(layoutConfigurer.activity.resources.getColor(R.color.color_FFF1F2F6))
                this.onPropertyChanged(ListEventDispatcher)
                FeedCardBinder.bind(
                    this.recyclerView, this.adapterModel.items
                )
                this.bind(
                    TrueSupplier,
                    this.adapterModel.parent.homeService,
                    if (bct.a().i() == this.adapterModel.parent.authorId) "动态（主态）" else "动态（客态）",
                    "mine_follow",
                    true,
                    true,
                    true,
                )
            }, false, enableLoadMore = true
        ))
}
