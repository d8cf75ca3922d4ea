/*
 * Item factory for the following-live list: each call inflates a new MPView from the live-item
 * layout inside the main layout's activity.
 */
package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView

internal class FocusOnNoticeLiveItemCreator(
        val parent: LiveCardFactory
) : (MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>) -> MPView {

    override fun invoke(list: MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>): MPView {
        // Binding is left to FocusOnNoticeLiveItemBinder, which holds this creator so later
        // handlers can climb to LiveCardFactory and its activity.
        return MPView(
                parent.mainLayout.activity,
                R.layout.home_feed_card_following_live_item,
                FocusOnNoticeLiveItemBinder(this)
        )
    }
}
