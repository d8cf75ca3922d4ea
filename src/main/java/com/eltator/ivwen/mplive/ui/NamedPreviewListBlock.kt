package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

/** Builds the category's music list: one row a piece of music, over [controller]'s list model. */
internal class NamedPreviewListBlock(val controller: MPLiveNamedPreview, val model: MPLiveModel) :
    () -> MPDataList<JSONArray, JSONObject, MPLiveNamedPreview.CategoryListModel> {
    override fun invoke(): MPDataList<JSONArray, JSONObject, MPLiveNamedPreview.CategoryListModel> =
        MPDataList(controller.activity, controller.getListModel(), arrayListOf(MusicRowFactory(this)))
}
