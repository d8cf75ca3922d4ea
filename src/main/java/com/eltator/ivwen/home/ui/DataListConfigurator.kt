/*
 * Sets up the feed's MPDataList: property changes go to DataListEventHandler, and FeedCardBinder
 * gets the recycler view and the adapter model's items. FeedCardLayoutFactory passes this object
 * to MPDataList as a function.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

// Data List Configurator

internal object DataListConfigurator : Function1<MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>, Unit> {
    override fun invoke(p1: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>) {
        configureDataList(p1)
    }

    fun configureDataList(dataList: MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.ChannelAdapterModel>) {
        dataList.onPropertyChanged(DataListEventHandler)
        FeedCardBinder.bind(dataList.recyclerView, dataList.adapterModel.items)
    }
}
