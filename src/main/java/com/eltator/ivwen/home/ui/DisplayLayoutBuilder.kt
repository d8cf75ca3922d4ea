/*
 * Sets up the collection-detail screen on an MPLayout. When invoked with a layout, it may add a
 * vote tabs view, may register an update handler, and then hands the layout a factory for its
 * content. The content is an MPOverlay that combines an overlay view with a data list, with
 * load-more turned on. Each item controller in that list comes from a factory that gets the
 * controller and a JSON of tracking fields. The mode, adapter and trace page all come from the
 * controller's model, so the model must be ready before invoke runs.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.article.ArticleBigImageView
import com.eltator.ivwen.home.ui.feedcard.article.ArticleRightImageView
import com.eltator.ivwen.home.ui.feedcard.article.ArticleThreeImageView
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

internal class DisplayLayoutBuilder(
    val controller: HomeTalkDetailController,
    private val layoutInflater: LayoutInflater,
    private val container: ViewGroup
) : Function1<MPLayout, Unit> {

    override fun invoke(layout: MPLayout) {
        // Only when mode equals 3: the tabs view is inflated into the container with the shared
        // inflater and added to the layout before display is called.
        if (controller.model.mode == 3) {
            CollectionVoteTabsView(layout.activity, controller.model).also {
                it.build(layoutInflater, container)
                layout.addView(it)
            }
        }

        if (controller.model.mode == 0) {
            // Only when mode equals 0: ZeroStateHandler gets this builder, and the builder's
            // controller property is public.
            layout.doUpdate(ZeroStateHandler(this))
        }

        // buildContent is passed as a lambda, so the content is created whenever the layout calls
        // it, not at this point.
        layout.display { buildContent(this) }
    }

    private fun buildContent(layout: MPLayout): ViewController {
        // Each list entry is a factory for one kind of card controller. Every factory call builds
        // a new JSONObject, so no two cards share a tracking map.
        return MPOverlay(
            layout.activity, MPView(
                layout.activity, R.layout.home_feed_card_overlay, OverlayViewFactory(
                    this
                )
            ), MPDataList(
                layout.activity,
                controller.model.adapter,
                arrayListOf<() -> ViewController>(
                    PublishListViewProvider(controller, layout),
                    { FeedCardControllerNew(layout.activity, controller, JSONObject().apply {
                            // Only the feed-card factory sets fragment_type. The three article
                            // factories send just member_source and the trace page.
                            put("member_source",
                                "content_card")
                            put("fragment_type",
                                "collection_detail_feeds")
                            // The trace page is looked up when the factory runs, not when
                            // buildContent runs, so each card gets the controller's value at the
                            // time that card is created.
                            put("fragment_tracker_page",
                                HomeTalkDetailController.getTracePageOf(
                                    controller))
                        }) },
                    { ArticleBigImageView(layout.activity, controller, JSONObject().apply {
                            put("member_source",
                                "content_card")
                            put("fragment_tracker_page",
                                HomeTalkDetailController.getTracePageOf(
                                    controller))
                        }) },
                    { ArticleRightImageView(layout.activity, controller, JSONObject().apply {
                            put("member_source",
                                "content_card")
                            put("fragment_tracker_page",
                                HomeTalkDetailController.getTracePageOf(
                                    controller))
                        }) },
                    { ArticleThreeImageView(layout.activity, controller, JSONObject().apply {
                            put("member_source",
                                "content_card")
                            put("fragment_tracker_page",
                                HomeTalkDetailController.getTracePageOf(
                                    controller))
                        }) }
                ),
                ListSetupHandler(this),
                enableLoadMore = true
            )
        )
    }
}
