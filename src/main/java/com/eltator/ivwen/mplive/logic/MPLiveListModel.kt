package com.eltator.ivwen.mplive.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList

/**
 * A page-by-page list of the live module (the anchor's music: categories, favourites, hot music)
 * shown by an MPDataList: the rows are JSON objects kept in [items]; the subclass says how a pull
 * to refresh and a load of the next page fetch them, through the room's model [liveModel].
 */
open class MPLiveListModel(val liveModel: MPLiveModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {

    override val items: JSONArray = JSONArray()

    override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)
}
