package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeTalkModel.HomeTalkDetailModel.AdapterModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

/** Sets up a topic tab's list: the topic detail's list setup ([SetupViewLambda]) for the builder's controller. */
internal class ListSetupHandler(private val builder: DisplayLayoutBuilder) : (MPDataList<JSONArray, JSONObject, AdapterModel>) -> Unit {
    override fun invoke(dataList: MPDataList<JSONArray, JSONObject, AdapterModel>) = SetupViewLambda(builder.controller)(dataList)
}
