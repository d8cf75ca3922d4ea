package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeTalkModel.HomeTalkDetailModel.AdapterModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

/** Sets up a topic tab's list: its controller keeps the list and its refresh layout (for reload and scroll-to-top). */
internal class ListSetupHandler(private val builder: DisplayLayoutBuilder) : (MPDataList<JSONArray, JSONObject, AdapterModel>) -> Unit {
    override fun invoke(dataList: MPDataList<JSONArray, JSONObject, AdapterModel>) {
        builder.controller.listLayout = dataList.refreshLayout
        builder.controller.list = dataList.recyclerView
    }
}
