/*
 * Connects a live list to the followed-notice controller. It adds a scroll listener built from the
 * controller and the list, and routes each list update to a FocusOnNoticeEventHandler.
 */
package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPList

/**
 * Adds the scroll listener and the event handler to the live list.
 */
internal class LiveCardConfigurer(
    val factory: LiveCardFactory
) : (MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>) -> Unit {

    override fun invoke(list: MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>) {
        list.apply {
            recyclerView.addOnScrollListener(FocusOnNoticeScrollListener(factory.mainLayout.controller, this))
            // A null sender is replaced by the list itself. A new handler is created for every
            // event.
            doUpdate { sender, event -> FocusOnNoticeEventHandler(factory.mainLayout.controller)(this, sender ?: this, event) }
        }
    }

}
