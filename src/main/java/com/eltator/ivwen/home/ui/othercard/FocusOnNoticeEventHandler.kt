/*
 * Routes named events from the followed-accounts MPList to its RecyclerView and to the
 * controller's exposure tracking. Each event is logged first, and names not matched below are then
 * ignored. Refresh events redraw all rows or one row. Init, pull-refresh and monitor events post
 * trackUmengDataOf onto the RecyclerView, with monitor doing so only while the controller's model
 * is visible.
 */
package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.umeng.apm.monitor.AppLog

class FocusOnNoticeEventHandler(private val model: FocusOnNoticeController) : ((MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>, Any, String) -> Unit) {
    override fun invoke(list: MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>, sender: Any, propertyName: String) {
        list.handleEvent(sender = sender, event = propertyName)
    }

    private fun MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>.handleEvent(
        sender: Any,
        event: String
    ) {
        AppLog.g("关注我的关注信息子", event)
        when (event) {
            "MPDataList:event:refresh" -> {
                this.recyclerView.adapter?.notifyDataSetChanged()
            }

            "MPDataList:event:doPullRefresh" -> {
                // Posting queues the tracking on the view's message queue, so it runs after the
                // current event handling rather than inside it.
                this.recyclerView.post {
                    model.trackUmengDataOf(this.recyclerView, this.adapterModel.items)
                }
            }

            "MPDataList:event:monitor" -> {
                // Monitor ticks are skipped entirely while the model is not visible, so hidden
                // lists report nothing.
                if (model.model.visible) {
                    this.recyclerView.post {
                        model.trackUmengDataOf(this.recyclerView, this.adapterModel.items)
                    }
                }
            }

            "init" -> {
                this.recyclerView.post {
                    model.trackUmengDataOf(this.recyclerView, this.adapterModel.items)
                }
            }

            "live:adapter:refreshItem" -> {
                (sender as? Int)?.let { index ->
                    if (index >= 0) {
                        // Only a non-negative Int sender is taken as a row index; other sender
                        // types or negative values change nothing.
                        this.recyclerView.adapter?.notifyItemChanged(index)
                    }
                }
            }

            "feed:scroll:0" -> {
                this.recyclerView.scrollToPosition(0)
            }
        }
    }
}
