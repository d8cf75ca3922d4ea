/*
 * Builds an overlay page that shows live-stream cards from the given LiveAdapterModel in a
 * two-column grid list. createPage joins a root view, an MPDataList whose item views come from
 * createCardView, and setupList as the list's configuration, then wraps them in an MPOverlay. Each
 * card binds its views from one JSONObject item and opens that item's "uri" through RouterWrapper
 * when clicked. setupList sets the grid spans and padding, and registers handleListEvent, which
 * switches paging and refresh state by event key.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.ViewController

class HomeLivingCardOverlay(
    private val activity: FragmentActivity,
    private val adapterModel: HomeDiscoverTabModel.HomeLivingModel.LiveAdapterModel) {

    /**
     * A listener that does nothing; configureCard binds it to the level icon, and each JSONObject
     * update binds that icon again through bindAnchorLevelIcon.
     */
    private val attachControllerListener: (View) -> Unit = {}

    fun createPage(index: Int): ViewController {
        val root = MPView(activity, R.layout.home_feed_card_living_overlay) {
            configureLiveView(this)
        }
        // The list gets exactly one item-view factory, and hasHeader is set to true.
        var adapter = MPDataList(activity, this.adapterModel, arrayListOf({
            this.createCardView()
        }), {
            setupList(this)
        }, hasHeader = true)
        return MPOverlay(activity, root, adapter)
    }

    private fun configureLiveView(v: MPView) {
    }

    private fun createCardView(): MPView {
        return MPView(activity, R.layout.home_feed_card_living_item) {
            configureCard(this)
        }
    }

    private fun configureCard(v: MPView) {
        v.bind(R.id.home_feed_card_living_item_lv_icon, this.attachControllerListener)
        // Updates whose model is not a JSONObject change nothing on the card, so it keeps whatever
        // it last showed.
        v.doUpdate { model, key ->
            if (model is JSONObject) {
                this.bind(R.id.home_feed_card_living_item_bg, bindCover(model))
                this.bind(R.id.home_feed_card_living_item_hot, bindTagView(model))
                this.bind(R.id.home_feed_card_living_item_title, bindIntroduction(model))
                this.bind(R.id.home_feed_card_living_item_lv_icon, bindAnchorLevelIcon(model))
                this.bind(R.id.home_feed_card_living_item_location, bindLocation(model))
                this.bind(R.id.home_feed_card_living_item_viewer_num, bindVisitorCount(model))
                // The click listener is passed through ClickUtils.disableReclick before it is
                // bound. The result callback ignores both of its arguments, so nothing happens
                // when the opened screen returns.
                this.bindClick(ClickUtils.disableReclick(View.OnClickListener {
                    RouterWrapper.startActivityForResult(activity, model.getString("uri"), null, AvoidOnResultHelper.ResultCallback { _, _ -> })
                }))
            }
        }
    }

    private fun bindCover(model: JSONObject): (View) -> Unit = {}

    private fun bindTagView(model: JSONObject): (View) -> Unit = {}

    private fun bindIntroduction(model: JSONObject): (View) -> Unit = {}

    private fun bindAnchorLevelIcon(model: JSONObject): (View) -> Unit = {}

    private fun bindLocation(model: JSONObject): (View) -> Unit = {}

    private fun bindVisitorCount(model: JSONObject): (View) -> Unit = {}

    private fun setupList(
        receiver: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeLivingModel.LiveAdapterModel>
    ) {
        // Property-change events from this list are routed to handleListEvent together with their
        // key.
        receiver.onPropertyChanged(this::handleListEvent)
        val layoutManager = GridLayoutManager(activity, 2)
        // Items with view_type 1 take the full row width.
        layoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            // With two spans per row, an item whose view_type is 1 returns 2 and fills the row
            // alone, and every other item returns 1 and shares its row. Any exception, such as a
            // failed cast or a position past the end of items(), falls back to 1.
            override fun getSpanSize(position: Int): Int {
                try {
                    val model = receiver.adapterModel as HomeDiscoverTabModel.HomeLivingModel.LiveAdapterModel
                    val item = model.items().getJSONObject(position)
                    if (item.getIntValue("view_type") == 1) {
                        return 2
                    }
                    return 1
                } catch (e: Exception){
                    return 1
                }
            }
        }
        receiver.recyclerView.layoutManager = layoutManager
        // Sets the padding to 8dp left, 7dp top, 8dp right and none at the bottom.
        receiver.recyclerView.setPadding(
            DensityUtils.dp(8F, activity),
            DensityUtils.dp(7F, activity), DensityUtils.dp(8F, activity)
            , 0)
    }

    private fun handleListEvent(
        receiver: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeLivingModel.LiveAdapterModel>,
        model: Any,
        key: String
    ) {
        // Only the listed keys have an effect. Any other key, and the pull-refresh start event,
        // change nothing.
        when(key) {
            "MPDataList:event:doPullRefresh:start" -> {

            }
            "MPDataList:event:noMore" -> {
                // The noMore event turns off both load-more and hasMore, and the LiveAdapterModel
                // pull-refresh event turns both back on. Posting to refreshLayout runs each change
                // later on the UI thread.
                receiver.refreshLayout.post {
                    receiver.refreshLayout.setLoadMoreEnabled(false)
                    receiver.setHasMore(false)
                }
            }
            "LiveAdapterModel:event:doPullRefresh" -> {
                receiver.refreshLayout.post {
                    receiver.setHasMore(true)
                    receiver.refreshLayout.setLoadMoreEnabled(true)
                }
            }
            "course:tab:1:load" -> {
                // Loading the tab turns hasMore back on, scrolls to the first item, enables
                // refresh and starts refreshing, all inside one posted block.
                receiver.refreshLayout.post {
                    receiver.setHasMore(true)
                    receiver.recyclerView.scrollToPosition(0)
                    receiver.refreshLayout.setRefreshEnabled(true)
                    receiver.refreshLayout.setRefreshing(true)
                }
            }
        }
    }
}
