package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.mvvm2.ui.MPDataList

/** The first notices tab's list events: a row taken off the list (its position). */
internal object ModelEventHandler : (MPDataList<JSONArray, Any, NoticeMainModel.AdapterModel>, Any, String) -> Unit {
    override fun invoke(list: MPDataList<JSONArray, Any, NoticeMainModel.AdapterModel>, sender: Any, propertyName: String) {
        if (propertyName == "NoticeMainModel:AdapterModel:event:removeItem") list.adapter.notifyItemRemoved(sender as Int)
    }
}
